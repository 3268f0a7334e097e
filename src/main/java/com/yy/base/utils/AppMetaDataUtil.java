package com.yy.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Values from the application's meta-data in the manifest. */
public final class AppMetaDataUtil {
    private static final String KEY_CHANNEL = "CHANNEL";

    private AppMetaDataUtil() {
    }

    /** The distribution channel, or "" when the manifest names none. */
    public static String getChannelID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get rather than getString, so a value the manifest stores as a number still comes
            // back as text.
            Object channel = info.metaData == null ? null : info.metaData.get(KEY_CHANNEL);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            // The caller gets "" here just as when no channel is set.
            return "";
        }
    }
}
