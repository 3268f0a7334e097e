/*
 * Hands the collected url, parameters and headers to HttpUtil.httpReq with the GET type; each
 * execute uses the builder's values at that moment.
 */
package com.yy.appbase.http.wrap.get;

import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.http.wrap.RequestBuilder;

/** A GET request with query parameters. */
public abstract class AbstractGetBuilder extends RequestBuilder<AbstractGetBuilder> {

    public <T> void execute(INetRespCallback<T> callback) {
        HttpUtil.httpReq(mUrl, mParams, HttpUtil.HTTP_GET, callback, mHeaders);
    }
}
