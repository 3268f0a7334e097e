/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A response: its code, headers and body of type T. */
public class Response<T> {
    private final T body;
    private final int code;
    private final Headers headers;

    public Response(T body, int code, Headers headers) {
        this.body = body;
        this.code = code;
        this.headers = headers;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** The response as it came off the network, with its header fields. */
    public Response<T> raw() {
        return this;
    }

    public Map<String, List<String>> getResponseHeaderFields() {
        return headers == null ? Collections.emptyMap() : headers.toMultimap();
    }

    public String header(String name) {
        return headers == null ? null : headers.get(name);
    }
}
