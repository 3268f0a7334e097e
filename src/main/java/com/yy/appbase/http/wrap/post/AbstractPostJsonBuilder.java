/*
 * Posts mJson as the body through HttpUtil.httpReqPostForJson with the url and headers; parameters
 * set with param are not passed on.
 */
package com.yy.appbase.http.wrap.post;

import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.http.wrap.RequestBuilder;

/** A POST of JSON text. */
public abstract class AbstractPostJsonBuilder extends RequestBuilder<AbstractPostJsonBuilder> {
    /**
     * Defaults to an empty JSON object, so execute without json still sends valid JSON.
     */
    private String mJson = "{}";

    public AbstractPostJsonBuilder json(String json) {
        mJson = json;
        return this;
    }

    public <T> void execute(INetRespCallback<T> callback) {
        HttpUtil.httpReqPostForJson(mUrl, mJson, mHeaders, callback);
    }
}
