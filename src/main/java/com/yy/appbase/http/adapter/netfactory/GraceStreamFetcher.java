/*
 * Loads image bytes for Glide. loadData builds a Grace request from the GlideUrl's string form and
 * headers, tags it as an image request in the IMAGELOADER group with the configured timeouts, and
 * executes it synchronously on the calling thread. A successful body is wrapped in Glide's
 * content-length stream, its size is reported to ImageLoadHelper, and the stream goes to the
 * callback. Non-success codes and exceptions share one failure path, which skips the callback when
 * the call was canceled. The body, stream and call are held in fields, so cancel() can abort the
 * call and cleanup() can close everything afterwards.
 */
package com.yy.appbase.http.adapter.netfactory;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.yy.appbase.http.adapter.netfactory.config.TimeoutConfig;
import com.yy.appbase.image.ImageLoadHelper;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.okhttp.GraceWrapper;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.grace.Call;
import com.yy.grace.Request;
import com.yy.grace.Response;
import com.yy.grace.ResponseBody;
import com.yy.grace.networkinterceptor.BizScenc;
import com.yy.grace.networkinterceptor.ibigbossconfig.TimeOutConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A DataFetcher that retrieves an {@link InputStream} for a Url.
 */
public class GraceStreamFetcher implements DataFetcher<InputStream> {
    private final GlideUrl mGlideUrl;

    /**
     * Set only on a successful response; cleanup() closes it and sets it to null.
     */
    private ResponseBody mResponseBody;

    /**
     * Wraps the body's byte stream and is what the callback receives; cleanup() closes it before
     * the body.
     */
    private InputStream mInputStream;

    /**
     * Assigned in fetchImageData and read by cancel() and cleanup(); cleanup() disconnects it but
     * never sets it to null.
     */
    private Call<ResponseBody> mCall;

    /**
     * Marker object set as the tag of each image request; it holds no data.
     */
    public static class ImageRequestTag {
        // do nothing
    }
    public GraceStreamFetcher(GlideUrl glideUrl) {
        mGlideUrl = glideUrl;
    }

    @Override
    public void loadData(@NonNull Priority priority,
            @NonNull DataCallback<? super InputStream> callback) {
        fetchImageData(callback);
    }

    @Override
    public void cleanup() {
        // The stream closes first. Its IOException is swallowed, so closing the body and
        // disconnecting still run.
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (IOException e) {
            // just ignore
        }
        if (mResponseBody != null) {
            mResponseBody.close();
            mResponseBody = null;
        }
        if (mCall != null) {
            mCall.disconnect();
        }
    }

    @Override
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    private String transformRequestUrl() {
        // Uses the GlideUrl's full string form unchanged as the request URL.
        return mGlideUrl.toStringUrl();
    }

    /**
     * Builds a request for the url carrying the GlideUrl's headers.
     */
    private Request.Builder<ResponseBody> requestBuilder(String aRequestUrl) {
        Request.Builder<ResponseBody> builder = new Request.Builder<ResponseBody>() {
        }
                .url(aRequestUrl);

        Map<String, String> headers = mGlideUrl.getHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty key or a null value are dropped, not sent.
            if (StringUtils.isEmpty(key) || value == null) {
                continue;
            }
            if (key.equals("User-Agent")) {
                value = value.replace('\u3000', ' ');
            }
            // This header is kept, but with an empty value in place of the GlideUrl's.
            if (key.equals("X-Auth-Token")) {
                builder.addHeader(key, "");
            } else {
                builder.addHeader(key, value);
            }
        }

        return builder;
    }

    private void fetchImageData(@NonNull DataCallback<? super InputStream> callback) {
        String requestUrl = transformRequestUrl();

        Request.Builder<ResponseBody> builder = requestBuilder(requestUrl);
        TimeOutConfig timeOutConfig = TimeoutConfig.getTimeOutConfig();

        // Each request gets a new ImageRequestTag, and every request goes into the IMAGELOADER
        // group.
        Request<ResponseBody> request = builder
                .tag(new ImageRequestTag())
                .group(BizScenc.IMAGELOADER)
                .connectTimeout(timeOutConfig.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeOutConfig.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOutConfig.writeTimeout, TimeUnit.MILLISECONDS)
                .build();

        mCall = GraceWrapper.getGrace().newCall(request);
        // A local copy of the call is passed to the failure handling.
        Call<ResponseBody> localCall = mCall;
        try {
            // Blocks until the server answers; a non-success status comes back as a response, not
            // an exception.
            Response<ResponseBody> response = mCall.execute();
            handleDataReady(response, callback, requestUrl, localCall);
            // The success log is written only when RuntimeContext.isInGray() is true.
            if (RuntimeContext.isInGray()){
                MLog.info("ImageOkHttpStreamFetcher", "request url success:%s", requestUrl);
            }
        } catch (Exception e) {
            // A canceled call is logged at debug level, and only when
            // SystemUtils.isShowEnvSetting() is true. Any other exception is logged as an error
            // with its URL.
            if (localCall == null || localCall.isCanceled()) {
                if (SystemUtils.isShowEnvSetting()) {
                    MLog.debug("ImageOkHttpStreamFetcher", "loadUrl cancel:%s", mGlideUrl.toStringUrl());
                }
            } else {
                MLog.error("ImageOkHttpStreamFetcher", e);
                if (mGlideUrl != null) {
                    MLog.error("ImageOkHttpStreamFetcher", "loadUrl error:%s", mGlideUrl.toStringUrl());
                }
            }
            int errCode;
            String msg = e.toString();
            // The code comes from the exception text: a message containing "404" gives 404.
            // Anything else is mapped by NetworkUtils.getErrorCodeByExc.
            if(msg.contains("404")){
                errCode = 404;
            }else {
                errCode = NetworkUtils.getErrorCodeByExc(e);
            }
            handleLoadFailed(errCode, callback, requestUrl, localCall);
        }
    }

    private void handleDataReady(Response<ResponseBody> response,
            DataCallback<? super InputStream> callback, String requestUrl, Call<ResponseBody> localCall) {
        // Only a successful response reaches the callback as data; any other reply takes the
        // failure path with its HTTP code.
        if (response.isSuccessful()) {
            mResponseBody = response.body();

            MLog.debug("grace", "handleDataReady " + mResponseBody);

            // With no body, mInputStream keeps its prior value, null on a fresh fetcher, and that
            // value still goes to onDataReady.
            if (mResponseBody != null) {
                long contentLength = mResponseBody.contentLength();
                InputStream inputStream = mResponseBody.byteStream();

                MLog.debug("grace","contentLength " + contentLength + " inputStream " + inputStream);

                // The declared content length goes both into the wrapper and, with the URL, to
                // ImageLoadHelper.
                mInputStream = ContentLengthInputStream.obtain(inputStream, contentLength);
                ImageLoadHelper.onImageSizeReady(mGlideUrl.toStringUrl(), contentLength);
            }
            callback.onDataReady(mInputStream);
        } else {
            MLog.debug("grace", "handleDataReady error " + mResponseBody);

            // For example, a 403 reply fails with "Request failed with code: 403".
            handleLoadFailed(response.code(), callback, requestUrl, localCall);
        }

    }

    private void handleLoadFailed(int aCode, DataCallback<? super InputStream> callback,
            String requestUrl, Call aCall) {
        // Cancellation is read from the call, so a failure caused by cancel() is never reported to
        // Glide.
        boolean isCancel = aCall.isCanceled();

        MLog.info("ImageLoader",
                "is cancel: " + isCancel + ", load Error url:" + mGlideUrl.toStringUrl());
        if (!isCancel) {
            callback.onLoadFailed(new IOException("Request failed with code: " + aCode));
        }
        // Disconnects on every failure, canceled or not.
        aCall.disconnect();
    }
}
