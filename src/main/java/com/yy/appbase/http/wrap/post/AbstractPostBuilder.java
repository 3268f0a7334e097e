/*
 * Hands the collected url, parameters and headers to HttpUtil.httpReq with the POST type and no
 * body bytes, so the parameters are what gets posted.
 */
package com.yy.appbase.http.wrap.post;

import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.http.wrap.RequestBuilder;

/** A POST of the parameters as a form. */
public abstract class AbstractPostBuilder extends RequestBuilder<AbstractPostBuilder> {

    public <T> void execute(INetRespCallback<T> callback) {
        HttpUtil.httpReq(mUrl, mParams, HttpUtil.HTTP_POST, callback, mHeaders);
    }
}
