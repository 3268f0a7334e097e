package com.yy.appbase;

import com.yy.base.env.RuntimeContext;

/** The app's keys for the services it talks to. */
public final class AppKeysDef {
    /** The app's id at the help center (customer service). */
    private static final int HELP_CENTER_APP_ID = 1;

    private AppKeysDef() {
    }

    public static String getAppPackageName() {
        return RuntimeContext.sApplicationContext.getPackageName();
    }

    /** The last part of the package name, e.g. "appbase". */
    public static String getAppName() {
        String packageName = getAppPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static int getHelpCenterAppId() {
        return HELP_CENTER_APP_ID;
    }

    /** The app's id at the A/B test service. */
    public static String getAbtestAppId() {
        return getAppName();
    }
}
