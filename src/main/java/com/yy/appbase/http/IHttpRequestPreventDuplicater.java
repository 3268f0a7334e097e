package com.yy.appbase.http;

import java.util.Map;

/**
 * Set by the app to merge identical requests: it sends through sender what must go out and
 * answers every callback.
 */
public interface IHttpRequestPreventDuplicater {
    <T> void httpReq(String url, byte[] postContent, Map<String, String> param, int type,
                     INetRespCallback<T> callback, Map<String, String> headDataToAdd, IHttpRequestSender sender);
}
