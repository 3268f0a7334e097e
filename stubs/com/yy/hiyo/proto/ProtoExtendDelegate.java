/*
 * Stand-in for the app's connection to its own servers (not part of this module): keeps the
 * URLs and listeners it is given.
 */
package com.yy.hiyo.proto;

public final class ProtoExtendDelegate {

    private ProtoExtendDelegate() {
    }

    /** The id of the current long connection; this stand-in opens none, so there is no id. */
    public static String getPcid() {
        return "";
    }
}
