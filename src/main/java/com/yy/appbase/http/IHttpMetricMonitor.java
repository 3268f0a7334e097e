package com.yy.appbase.http;

import java.util.Map;

/** Hears each request of the service groups start and end. */
public interface IHttpMetricMonitor {
    /**
     * requestId matches each later call for a request to its onStart.
     */
    void onStart(int requestId, String url, String host, Map<String, String> extInfo);

    void onCancel(int requestId, String url, String host, Map<String, String> extInfo);

    void onFailure(int requestId, String url, String host, Throwable e, Map<String, String> extInfo);

    void onResponse(int requestId, String url, String host, long ttfb, Map<String, String> extInfo);
}
