/*
 * Stand-in for the analytics service's device id (no registry serves the SDK): a random id made
 * on first use and kept in SettingFlags.
 */
package com.yy.yylite.commonbase.hiido;

import com.yy.base.utils.SettingFlags;

import java.util.UUID;

public final class HiidoUtils {
    private static final String KEY_HDID = "hiido_hdid";

    private HiidoUtils() {
    }

    public static synchronized String getHdid() {
        String hdid = SettingFlags.getStringValue(KEY_HDID);
        if (hdid.isEmpty()) {
            hdid = UUID.randomUUID().toString().replace("-", "");
            SettingFlags.setStringValue(KEY_HDID, hdid);
        }
        return hdid;
    }
}
