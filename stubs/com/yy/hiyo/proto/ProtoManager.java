/*
 * Stand-in for the app's connection to its own servers (not part of this module): keeps the
 * URLs and listeners it is given.
 */
package com.yy.hiyo.proto;

import com.yy.hiyo.proto.callback.ICheckTokenListener;

public final class ProtoManager {
    private static volatile String sDefaultUrl;
    private static volatile String sWsUrl;
    private static volatile ICheckTokenListener sCheckTokenListener;

    private ProtoManager() {
    }

    public static void setDefaultUrl(String url) {
        sDefaultUrl = url;
    }

    public static void updateWsUrl(String url) {
        sWsUrl = url;
    }

    public static String getWsUrl() {
        return sWsUrl;
    }

    public static void setCheckTokenListener(ICheckTokenListener listener) {
        sCheckTokenListener = listener;
    }
}
