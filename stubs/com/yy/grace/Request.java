/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

/**
 * An immutable request: url, method, body, headers, tag, business group and timeouts. The body
 * type T is what {@link Call#execute()} answers with ({@link ResponseBody} for network calls).
 */
public class Request<T> {

    /** The business scene a request belongs to; see networkinterceptor.BizScenc. */
    public interface Group {
        int group();
    }

    private final HttpUrl url;
    private final String method;
    private final RequestBody body;
    private final Headers headers;
    private final Object tag;
    private final Group group;
    final long connectTimeoutMs;
    final long readTimeoutMs;
    final long writeTimeoutMs;

    Request(Builder<T> b) {
        url = b.url;
        method = b.method;
        body = b.body;
        headers = new Headers(b.headers.build());
        tag = b.tag;
        group = b.group;
        connectTimeoutMs = b.connectTimeoutMs;
        readTimeoutMs = b.readTimeoutMs;
        writeTimeoutMs = b.writeTimeoutMs;
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public RequestBody body() {
        return body;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public Object tag() {
        return tag;
    }

    public Group group() {
        return group;
    }

    public Builder<T> newBuilder() {
        Builder<T> b = new Builder<>();
        b.url = url;
        b.method = method;
        b.body = body;
        b.headers = headers.okHeaders().newBuilder();
        b.tag = tag;
        b.group = group;
        b.connectTimeoutMs = connectTimeoutMs;
        b.readTimeoutMs = readTimeoutMs;
        b.writeTimeoutMs = writeTimeoutMs;
        return b;
    }

    /**
     * Callers create it as an anonymous subclass, {@code new Request.Builder<ResponseBody>() {}}.
     * A timeout of 0 keeps the client's default.
     */
    public static class Builder<T> {
        private HttpUrl url;
        private String method = "GET";
        private RequestBody body;
        private okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        private Object tag;
        private Group group;
        private long connectTimeoutMs;
        private long readTimeoutMs;
        private long writeTimeoutMs;

        public Builder() {
        }

        /** @throws IllegalArgumentException if the url is not an http or https URL */
        public Builder<T> url(String url) {
            this.url = HttpUrl.get(url);
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder<T> removeHeader(String name) {
            headers.removeAll(name);
            return this;
        }

        public Builder<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> group(Group group) {
            this.group = group;
            return this;
        }

        public Builder<T> connectTimeout(long timeout, TimeUnit unit) {
            connectTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder<T> readTimeout(long timeout, TimeUnit unit) {
            readTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder<T> writeTimeout(long timeout, TimeUnit unit) {
            writeTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder<T> method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder<T> get() {
            return method("GET", null);
        }

        public Builder<T> post(RequestBody body) {
            return method("POST", body);
        }

        public Request<T> build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request<>(this);
        }
    }
}
