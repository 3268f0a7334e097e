/*
 * Static fields that other code reads directly or through the getters below. Nothing here computes
 * or guards these values, so each one is only what the last assignment left.
 */
package com.yy.base.env;

import android.content.Context;

/**
 * Process-wide state that the host app sets at start and keeps up to date.
 */
public final class RuntimeContext {
    public static Context sApplicationContext;
    public static boolean sIsDebuggable;
    public static boolean sIsForeground;
    /**
     * This flag defaults to true until it is set; every other flag starts false, and
     * sLastAppVersion starts empty.
     */
    public static boolean sIsMainProcess = true;
    public static boolean sIsAppStartFinishAfterThreeSecond;
    public static boolean sIsPartySdk;
    public static boolean sIsInGray;
    public static boolean sIsLocalBuild;
    public static String sLastAppVersion = "";
    public static boolean closeFacebookFix;
    public static boolean openIpcPerfOpt;

    private RuntimeContext() {
    }

    public static boolean isHagoPartySdk() {
        return sIsPartySdk;
    }

    public static boolean isInGray() {
        return sIsInGray;
    }

    public static boolean isLocalBuild() {
        return sIsLocalBuild;
    }

    public static String getLastAppVersion() {
        return sLastAppVersion;
    }
}
