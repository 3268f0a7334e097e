package com.yy.appbase.abtest;

/**
 * Where an experiment's group comes from: NEW from the A/B test service, LOCAL drawn on the
 * device.
 */
public enum ABType {
    NEW,
    LOCAL,
}
