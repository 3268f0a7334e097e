/*
 * Stand-in for the app's connection to its own servers (not part of this module): keeps the
 * URLs and listeners it is given.
 */
package com.yy.hiyo.proto;

public final class ReliableBroadcastStrategy {

    private ReliableBroadcastStrategy() {
    }

    /** Reliable broadcast needs the long connection, which this stand-in does not open. */
    public static boolean enableReliableBroadcast() {
        return false;
    }

    public static long getSeqId() {
        return 0;
    }
}
