/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Request or response headers, kept in an okhttp3.Headers. */
public final class Headers {
    private final okhttp3.Headers headers;

    Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    public static Headers of(Map<String, String> map) {
        return new Headers(okhttp3.Headers.of(map));
    }

    public String get(String name) {
        return headers.get(name);
    }

    public Set<String> names() {
        return headers.names();
    }

    public Map<String, List<String>> toMultimap() {
        return headers.toMultimap();
    }

    okhttp3.Headers okHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
