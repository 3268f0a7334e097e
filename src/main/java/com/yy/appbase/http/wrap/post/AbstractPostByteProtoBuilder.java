/*
 * Sends content as the POST body through HttpUtil.httpReqPostByteProto with the url and headers;
 * parameters set with param are not passed on.
 */
package com.yy.appbase.http.wrap.post;

import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetOriginRespByteArrayHeaderCallback;
import com.yy.appbase.http.wrap.RequestBuilder;

/** A POST of protobuf bytes, answered with the raw body and headers. */
public abstract class AbstractPostByteProtoBuilder extends RequestBuilder<AbstractPostByteProtoBuilder> {
    /**
     * Starts empty, so execute without content sends a zero-length body.
     */
    private byte[] mContent = new byte[0];

    public AbstractPostByteProtoBuilder content(byte[] content) {
        mContent = content;
        return this;
    }

    public void execute(INetOriginRespByteArrayHeaderCallback callback) {
        HttpUtil.httpReqPostByteProto(mUrl, mContent, mHeaders, callback);
    }
}
