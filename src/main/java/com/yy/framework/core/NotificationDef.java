/*
 * Distinct int ids that NotificationCenter keys its observer lists on. A new id must not reuse a
 * value, or the observers of both would receive each other's notifications.
 */
package com.yy.framework.core;

/**
 * Ids of the notifications sent through NotificationCenter.
 */
public final class NotificationDef {
    public static final int N_NETWORK_STATE_CHANGE = 1;
    public static final int N_LOGIN_LOGIN_OUT = 2;
    public static final int N_PERFORMANCE_UPDATE = 3;
    public static final int N_PERMISSION_REQUEST_SHOW = 4;
    public static final int N_PERMISSION_REQUEST_ANSWERED = 5;
    public static final int N_STARTUP_FINISHED_AFTER_3_SECONDS = 6;

    private NotificationDef() {
    }
}
