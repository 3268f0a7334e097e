/*
 * Adapts the Grace HTTP client to the NetworkConnection interface. Callers set headers, the method
 * and an optional tag on a request builder. execute() then builds the request with the group and
 * the timeouts from TimeoutConfig, runs it synchronously and returns this same object as the
 * Connected result. The response code, body stream, length and headers are all read from the
 * stored response. Configuration must come before execute(). The code, stream and length getters
 * throw IOException until execute() has run, and again after release() closes the body and drops
 * the request and response.
 */
package com.yy.appbase.http.adapter.netfactory;

import androidx.annotation.NonNull;

import com.yy.appbase.http.adapter.netfactory.config.TimeoutConfig;
import com.yy.appbase.http.utils.HostUtil;
import com.yy.appbase.http.utils.LogUtil;
import com.yy.base.net.NetworkConnection;
import com.yy.base.okhttp.GraceWrapper;
import com.yy.grace.Call;
import com.yy.grace.Request;
import com.yy.grace.Response;
import com.yy.grace.ResponseBody;
import com.yy.grace.networkinterceptor.ibigbossconfig.TimeOutConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GraceNetworkConnection implements NetworkConnection, NetworkConnection.Connected {
    /**
     * Collects the URL, headers and method until execute(). The request-property getters also
     * build from it while no request exists.
     */
    @NonNull
    private final Request.Builder<ResponseBody> mRequestBuilder;
    /**
     * Kept after release(), so cancel() can still reach the call.
     */
    private Call<ResponseBody> mCall;
    private Response<ResponseBody> mResponse;
    private Request<ResponseBody> mRequest;
    private Request.Group mGroup;
    private Object mTag;

    /**
     * Computed once from the URL at construction, so host() never reparses it.
     */
    private String mHost;


    public GraceNetworkConnection(@NonNull String alreadyTransformUrl, Request.Group aGroup) {
        LogUtil.i("NetworkConnection", "use OkHttp3NetworkConnection");
        mHost = HostUtil.getHostInUrl(alreadyTransformUrl);
        mRequestBuilder = new Request.Builder<ResponseBody>() {
        }
                .url(alreadyTransformUrl);

        // Applied to every request built by execute(), whether or not a tag is set.
        mGroup = aGroup;
    }

    @Override
    public void addHeader(String key, String value) {
        mRequestBuilder.addHeader(key, value);
    }

    @Override
    public Connected execute() throws IOException {
        // Timeouts are read again on each execute() and passed in milliseconds.
        TimeOutConfig timeOutConfig = TimeoutConfig.getTimeOutConfig();
        // The tag is applied only after tag() was given a non-null value; otherwise the builder is
        // built without calling tag().
        if (mTag!=null) {
            mRequest = mRequestBuilder.tag(mTag)
                    .group(mGroup)
                    .connectTimeout(timeOutConfig.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOutConfig.readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOutConfig.writeTimeout, TimeUnit.MILLISECONDS)
                    .build();
        } else {
            mRequest = mRequestBuilder.group(mGroup)
                    .connectTimeout(timeOutConfig.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOutConfig.readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOutConfig.writeTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }

        mCall = GraceWrapper.getGrace().newCall(mRequest);
        // Blocks until the response arrives. If it throws IOException, that reaches the caller and
        // mResponse keeps its previous value.
        mResponse = mCall.execute();
        LogUtil.i("NetworkConnection", "OkHttp3  connect execute ");

        return this;
    }

    @Override
    public void release() {
        mRequest = null;
        // Closing the body releases its stream. Once mResponse is cleared, the code, stream and
        // length getters throw again.
        if (mResponse != null && mResponse.body() != null) {
            mResponse.body().close();
        }
        mResponse = null;
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // After release() mRequest is null, so this falls back to building from the builder.
        if (mRequest != null) {
            return mRequest.headers().toMultimap();
        } else {
            // Builds a throwaway request on each call, so it reflects every header added so far.
            return mRequestBuilder.build().headers().toMultimap();
        }
    }

    @Override
    public String getRequestProperty(String key) {
        if (mRequest != null) {
            return mRequest.header(key);
        } else {
            return mRequestBuilder.build().header(key);
        }
    }

    @Override
    public String networkLibType() {
        return "okhttp";
    }

    @Override
    public String host() {
        return mHost;
    }

    public void tag(Object tag) {
        mTag = tag;
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null) {
            throw new IOException("Please invoke execute first!");
        }
        return mResponse.code();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (mResponse == null) {
            throw new IOException("Please invoke execute first!");
        }
        ResponseBody body = mResponse.body();
        if (body == null) {
            throw new IOException("no body found on mResponse!");
        }
        return body.byteStream();
    }

    @Override
    public boolean setRequestMethod(@NonNull String method) {

        // Sends no request body and reports success unconditionally.
        mRequestBuilder.method(method, null);
        return true;
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Returns null, without throwing, before execute() or after release().
        return mResponse == null ? null : mResponse.raw().getResponseHeaderFields();
    }

    @Override
    public long getContentLength() throws IOException {
        if (mResponse == null) {
            throw new IOException("Please invoke execute first!");
        }
        ResponseBody body = mResponse.body();
        if (body == null) {
            throw new IOException("no body found on mResponse!");
        }
        return body.contentLength();
    }

    @Override
    public String getResponseHeaderField(String key) {
        return mResponse == null ? null : mResponse.raw().header(key);
    }

    @Override
    public void cancel() {
        // Does nothing before execute() has created a call.
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
