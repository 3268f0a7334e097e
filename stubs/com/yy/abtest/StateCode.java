/*
 * Stand-in for the A/B test SDK's result states (no registry serves the SDK): a callback's error
 * code is the ordinal of one of these.
 */
package com.yy.abtest;

public enum StateCode {
    /** Fetched from the server. */
    NORMAL,
    /** What the SDK already held when the listener was added. */
    STATE2_INIT,
    /** Asked before init. */
    NOT_INIT,
    /** The request failed or its answer was not a JSON object. */
    REQUEST_FAILED
}
