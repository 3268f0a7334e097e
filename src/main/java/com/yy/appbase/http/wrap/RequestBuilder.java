/*
 * Keeps the url, parameters and headers that the concrete builders pass to HttpUtil; each setter
 * returns the builder typed as its subclass, so a chain keeps that subclass's own methods.
 */
package com.yy.appbase.http.wrap;

import java.util.HashMap;
import java.util.Map;

/** What every HttpUtil request builder takes: the url, query or form parameters and headers. */
public abstract class RequestBuilder<B extends RequestBuilder<B>> {
    protected String mUrl;
    /**
     * Setting the same key twice keeps the last value.
     */
    protected final Map<String, String> mParams = new HashMap<>();
    protected final Map<String, String> mHeaders = new HashMap<>();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B url(String url) {
        mUrl = url;
        return self();
    }

    public B param(String key, String value) {
        mParams.put(key, value);
        return self();
    }

    public B header(String key, String value) {
        mHeaders.put(key, value);
        return self();
    }
}
