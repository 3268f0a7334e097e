package com.yy.appbase.notify;

/**
 * Ids of app notifications sent through the global NotificationCenter, in the range beside
 * NotificationDef's.
 */
public final class NotificationIdDef {
    /** The app badge count changed. */
    public static final int BADGER_NOTIFY = 400;
    /** The host Activity resumed, e.g. back from the settings page. */
    public static final int PERMISSION_ON_RESUME = 401;
    /** The network was found disconnected. */
    public static final int NET_DISCONNECT = 402;

    private NotificationIdDef() {
    }
}
