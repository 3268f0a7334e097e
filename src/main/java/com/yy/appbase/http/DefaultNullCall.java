/*
 * Is the Call given to onError when a request fails before Grace has created one; HttpUtilsKt
 * builds it with the url so the callback and toString still name the failed request.
 */
package com.yy.appbase.http;

import com.yy.grace.Call;
import com.yy.grace.Response;

import java.io.IOException;

/** The call handed to onError for a request that was never sent. */
public class DefaultNullCall implements Call<Object> {
    private final String mUrl;

    public DefaultNullCall(String url) {
        mUrl = url;
    }

    @Override
    public Response<Object> execute() throws IOException {
        // Executing it can only fail, as no real request exists behind it.
        throw new IOException("request not sent: " + mUrl);
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isCanceled() {
        // Reports canceled, since nothing is in flight.
        return true;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public String toString() {
        return "DefaultNullCall(" + mUrl + ")";
    }
}
