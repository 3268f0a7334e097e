/*
 * Stand-in for the analytics service's set-up (no registry serves the SDK): the app key is the
 * host app's manifest meta-data "HIIDO_APPKEY", "" when it has none.
 */
package com.yy.yylite.commonbase.hiido;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yy.base.env.RuntimeContext;

public final class HiidoStatisInit {

    private HiidoStatisInit() {
    }

    public static String getHiidoAppkey() {
        Context context = RuntimeContext.sApplicationContext;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("HIIDO_APPKEY");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
