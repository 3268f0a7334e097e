package com.yy.appbase.http.utils;

public final class HostUtil {

    private HostUtil() {
    }

    /** The host of an http(s) url, or "". */
    public static String getHostInUrl(String url) {
        // Forwards to Grace's HostUtil of the same name.
        return com.yy.grace.networkinterceptor.flowdispatcher.util.HostUtil.getHostInUrl(url);
    }
}
