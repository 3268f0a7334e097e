package com.yy.base.utils;

/**
 * Hooks of the base layer on the flags that the remote config writes into SettingFlags.
 */
public final class SettingFlagBaseKeys {

    private SettingFlagBaseKeys() {
    }

    /**
     * The performance config has just written its flags (each with an asynchronous apply):
     * commits them, so that they are on disk before the update is announced.
     */
    public static void onPerformanceConfigDataUpdated() {
        SettingFlags.commit();
    }
}
