/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.util.Map;

/** Hears each request start and end. */
public interface RequestEventListener {
    void onStart(Request.Group group, int requestId, String url, String host, Map<String, String> extInfo);

    void onCancel(Request.Group group, int requestId, String url, String host, Map<String, String> extInfo);

    void onFailure(Request.Group group, int requestId, String url, String host, Throwable e, Map<String, String> extInfo);

    void onResponse(Request.Group group, int requestId, String url, String host, long ttfb, Map<String, String> extInfo);
}
