package com.yy.base.utils;

/**
 * Hooks of the base layer on the flags that the remote config writes into SettingFlags.
 */
public final class SettingFlagBaseKeys {

    private SettingFlagBaseKeys() {
    }

    /**
     * Has no effect; callers may invoke it at any time.
     */
    public static void onPerformanceConfigDataUpdated() {
        // no base key caches a value here: SettingFlags is read afresh
    }
}
