package com.yy.appbase.account;

import com.yy.base.utils.SettingFlags;

/**
 * The logged-in account, as the app's login module stores it in SettingFlags (login itself is
 * not part of this module). A uid of 0 means nobody is logged in.
 */
public final class AccountUtil {
    /** The key the uid is stored under; ABTestManager reads the same one. */
    private static final String KEY_UID = "4c41dd1dcb783cde006fcb9744e11455";
    private static final String KEY_REGISTER_COUNTRY = "key_account_register_country";
    private static final String KEY_REAL_COUNTRY = "key_account_real_country";

    private AccountUtil() {
    }

    public static long getUid() {
        return SettingFlags.getLongValue(KEY_UID);
    }

    /** The country the account registered in, or "". */
    public static String registerCountry() {
        return SettingFlags.getStringValue(KEY_REGISTER_COUNTRY, "");
    }

    /** The country the account is really in, or "". */
    public static String realCountry() {
        return SettingFlags.getStringValue(KEY_REAL_COUNTRY, "");
    }
}
