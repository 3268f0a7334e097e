/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.io.File;

/** A request's body: bytes or a file, with their media type. */
public final class RequestBody {
    final okhttp3.RequestBody body;

    RequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }

    public static RequestBody create(MediaType type, byte[] content) {
        return new RequestBody(okhttp3.RequestBody.create(content, type == null ? null : type.type));
    }

    public static RequestBody create(MediaType type, File file) {
        return new RequestBody(okhttp3.RequestBody.create(file, type == null ? null : type.type));
    }
}
