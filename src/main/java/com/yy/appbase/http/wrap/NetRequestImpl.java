/*
 * Is the single entry point for building HttpUtil requests: each method returns a new anonymous
 * subclass of one of the abstract builders, so url, parameters and headers never carry over
 * between requests. A caller chains url, param and header on it and ends with execute, which hands
 * everything to HttpUtil.
 */
package com.yy.appbase.http.wrap;

import com.yy.appbase.http.wrap.get.AbstractGetBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostByteProtoBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostFileBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostJsonBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostStringBuilder;

/** Hands out a fresh builder for each request. */
public final class NetRequestImpl {
    private static final NetRequestImpl sInstance = new NetRequestImpl();

    private NetRequestImpl() {
    }

    public static NetRequestImpl getInstance() {
        return sInstance;
    }

    public AbstractGetBuilder get() {
        // The builders are abstract, so an empty anonymous subclass is how they are created here.
        return new AbstractGetBuilder() {
        };
    }

    public AbstractPostBuilder post() {
        return new AbstractPostBuilder() {
        };
    }

    public AbstractPostStringBuilder postString() {
        return new AbstractPostStringBuilder() {
        };
    }

    public AbstractPostJsonBuilder postJson() {
        return new AbstractPostJsonBuilder() {
        };
    }

    public AbstractPostByteProtoBuilder postByteProto() {
        return new AbstractPostByteProtoBuilder() {
        };
    }

    public AbstractPostFileBuilder postFile() {
        return new AbstractPostFileBuilder() {
        };
    }
}
