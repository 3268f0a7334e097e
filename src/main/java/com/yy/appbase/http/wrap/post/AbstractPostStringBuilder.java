/*
 * Posts mContent as the body through HttpUtil.httpReqPostString with the url and headers;
 * parameters set with param are not passed on.
 */
package com.yy.appbase.http.wrap.post;

import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.http.wrap.RequestBuilder;

/** A POST of plain text. */
public abstract class AbstractPostStringBuilder extends RequestBuilder<AbstractPostStringBuilder> {
    /**
     * Starts empty, so execute without content sends an empty text body.
     */
    private String mContent = "";

    public AbstractPostStringBuilder content(String content) {
        mContent = content;
        return this;
    }

    public <T> void execute(INetRespCallback<T> callback) {
        HttpUtil.httpReqPostString(mUrl, mContent, mHeaders, callback);
    }
}
