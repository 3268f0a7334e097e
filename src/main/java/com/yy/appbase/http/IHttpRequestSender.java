package com.yy.appbase.http;

import java.util.Map;

/** Sends a request for a de-duplicator. */
public interface IHttpRequestSender {
    <T> void httpReq(String url, byte[] postContent, Map<String, String> param, int type,
                     INetRespCallback<T> callback, Map<String, String> headDataToAdd);
}
