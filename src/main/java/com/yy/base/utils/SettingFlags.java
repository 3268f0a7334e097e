/*
 * Gives static access to one private SharedPreferences file, "setting_flags", fetched from the
 * application context on each call. Each setter is a single-key edit saved with apply.
 */
package com.yy.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;

/**
 * The app's settings: SharedPreferences of the application context. A missing key without a
 * default reads as "", 0 or false.
 */
public final class SettingFlags {
    private static final String PREF_NAME = "setting_flags";

    private SettingFlags() {
    }

    private static SharedPreferences prefs() {
        // Called on every access; Android returns the same cached SharedPreferences instance for
        // the same name.
        return RuntimeContext.sApplicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public static int getIntValue(String key, int def) {
        // getInt throws ClassCastException when the key holds a value of another type.
        return prefs().getInt(key, def);
    }

    public static void setIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLongValue(String key) {
        return getLongValue(key, 0);
    }

    public static long getLongValue(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void setLongValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getStringValue(String key) {
        return getStringValue(key, "");
    }

    public static String getStringValue(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean containKey(String key) {
        return prefs().contains(key);
    }

    public static void removeKey(String key) {
        // After this, containKey is false and every getter returns its default.
        prefs().edit().remove(key).apply();
    }

    public static void commit() {
        prefs().edit().commit();
    }
}
