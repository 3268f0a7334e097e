package com.yy.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.yy.base.env.RuntimeContext;

import java.util.Locale;

/**
 * The device's language and country, and whether the environment settings are shown.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    public static boolean isShowEnvSetting() {
        // Shown only in debuggable builds.
        return RuntimeContext.sIsDebuggable;
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLangAndCountry() {
        Locale locale = Locale.getDefault();
        // E.g. "en-US", or just "en" when the locale has no country.
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * The country the app serves the user from: the SIM's country, else the device locale's.
     */
    public static String getHagoCountry() {
        String sim = getSimCountryIso();
        // Upper-cased with Locale.US so a lower-case SIM code like "us" becomes "US" and a Turkish
        // locale keeps an ASCII "I".
        return (sim.isEmpty() ? Locale.getDefault().getCountry() : sim).toUpperCase(Locale.US);
    }

    public static String getSimCountryIso() {
        TelephonyManager tm = (TelephonyManager) RuntimeContext.sApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // "" when there is no telephony service or no SIM country, so the locale decides.
        return iso == null ? "" : iso;
    }
}
