/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace.networkinterceptor.flowdispatcher.util;

import okhttp3.HttpUrl;

public final class HostUtil {

    private HostUtil() {
    }

    /** The host of an http(s) url, or "" when the text is not one. */
    public static String getHostInUrl(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        return httpUrl == null ? "" : httpUrl.host();
    }
}
