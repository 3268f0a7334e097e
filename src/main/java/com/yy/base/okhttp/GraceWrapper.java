/*
 * Holds the app's network hooks in static volatile fields and builds one shared Grace client from
 * them on demand. getGrace builds the client lazily under the class lock, and
 * setGraceWrapperDelegate drops the cached client so the next getGrace rebuilds from the new
 * delegate; a client built with no delegate leaves a note that the next delegate receives.
 * downloadFile and upload run a blocking Grace call on YYTaskExecutor and turn the result, or any
 * IOException or RuntimeException, into one callback.
 */
package com.yy.base.okhttp;

import androidx.annotation.Nullable;

import com.yy.base.env.RuntimeContext;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.MD5Utils;
import com.yy.grace.Call;
import com.yy.grace.Callback;
import com.yy.grace.Dns;
import com.yy.grace.Grace;
import com.yy.grace.ILog;
import com.yy.grace.MultipartBody;
import com.yy.grace.Request;
import com.yy.grace.RequestEventListener;
import com.yy.grace.Response;
import com.yy.grace.ResponseBody;
import com.yy.grace.RetryEventListener;
import com.yy.grace.StatEventListener;
import com.yy.grace.networkinterceptor.BizScenc;
import com.yy.grace.networkinterceptor.ibigbossconfig.NetOnlineConfig;
import com.yy.grace.singlerequest.metric.UniqueRequestMetric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the app's Grace delegate and network config listener, and gives the Grace client built
 * from them: the delegate's interceptor, DNS, listeners, log and backup urls.
 */
public final class GraceWrapper {

    public interface NetworkConfigListener {
        NetOnlineConfig getNetworkConfig();
    }

    /** The app's request interceptor, for Grace requests and for okhttp chains. */
    public abstract static class BaseGraceInterceptor implements Grace.RequestInterceptor, okhttp3.Interceptor {
        @Override
        public abstract Request<?> intercept(Request<?> request);
    }

    public interface GraceWrapperDelegate {
        @Nullable
        String getBackupUrl(String originUrl);

        BaseGraceInterceptor getGraceInterceptor();

        Dns getDns();

        RequestEventListener getRequestEventListener();

        StatEventListener getStatEventListener();

        UniqueRequestMetric getUniqueRequestMetric();

        RetryEventListener getRetryEventListener();

        ILog getLog();

        void reportGraceGetPrematureLog(String logMessage, boolean isInMainProcess);
    }

    /**
     * Volatile so the unlocked reads in getGrace and getNetworkConfig see values written on other
     * threads.
     */
    private static volatile GraceWrapperDelegate sDelegate;
    private static volatile NetworkConfigListener sNetworkConfigListener;
    private static volatile Grace sGrace;
    private static volatile String sPrematureLog;

    private GraceWrapper() {
    }

    public static void setNetworkConfigListener(NetworkConfigListener listener) {
        sNetworkConfigListener = listener;
    }

    @Nullable
    public static NetOnlineConfig getNetworkConfig() {
        // Read once into a local so a concurrent setNetworkConfigListener(null) cannot null it
        // between the check and the call.
        NetworkConfigListener listener = sNetworkConfigListener;
        return listener == null ? null : listener.getNetworkConfig();
    }

    /**
     * The client is built again from the new delegate. A client asked for before any delegate was
     * set is reported to it now.
     */
    public static synchronized void setGraceWrapperDelegate(GraceWrapperDelegate delegate) {
        sDelegate = delegate;
        // The next getGrace builds a fresh client from this delegate; setting null makes it build
        // a bare client and record a premature note again.
        sGrace = null;
        String premature = sPrematureLog;
        if (premature != null && delegate != null) {
            // Cleared before reporting so the note goes to one delegate only.
            sPrematureLog = null;
            delegate.reportGraceGetPrematureLog(premature, RuntimeContext.sIsMainProcess);
        }
    }

    public static Grace getGrace() {
        // Fast path: a built client is returned without the lock; the check is repeated inside it
        // so two first callers build only one.
        Grace grace = sGrace;
        if (grace != null) {
            return grace;
        }
        synchronized (GraceWrapper.class) {
            if (sGrace == null) {
                GraceWrapperDelegate delegate = sDelegate;
                Grace.Builder builder = new Grace.Builder();
                if (delegate == null) {
                    // Only the latest note is kept; a client is still built with nothing set on
                    // the builder, and cached until a delegate is set.
                    sPrematureLog = "Grace asked for before its delegate was set, on " + Thread.currentThread().getName();
                } else {
                    builder.interceptor(delegate.getGraceInterceptor())
                        .dns(delegate.getDns())
                        .backupUrlProvider(delegate::getBackupUrl)
                        .requestEventListener(delegate.getRequestEventListener())
                        .statEventListener(delegate.getStatEventListener())
                        .retryEventListener(delegate.getRetryEventListener())
                        .log(delegate.getLog());
                }
                sGrace = builder.build();
            }
            return sGrace;
        }
    }

    public static void downloadFile(String url, String path, Callback<File> callback) {
        downloadFile(url, path, null, callback);
    }

    /**
     * Downloads url into path on a worker thread; with an md5 the file must match it, or it is
     * deleted and the callback fails.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void downloadFile(String url, String path, @Nullable String md5, Callback<File> callback) {
        YYTaskExecutor.execute(() -> {
            Call<ResponseBody> call = null;
            // The body is written to path plus ".tmp" first, so a failed or mismatched download
            // never replaces an existing file at path; e.g. "a/b.zip" downloads into
            // "a/b.zip.tmp".
            File tmp = new File(path + ".tmp");
            Response<File> result;
            try {
                call = getGrace().newCall(new Request.Builder<ResponseBody>() {
                }.url(url).group(BizScenc.GENERAL_DOWNLOAD).build());
                Response<ResponseBody> response = call.execute();
                File file = new File(path);
                // The body stream is opened before the status check so try-with-resources closes
                // it on an error status too.
                try (InputStream in = response.body().byteStream()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    File dir = file.getParentFile();
                    // Missing parent directories are created; mkdirs failing while the directory
                    // still does not exist is an error.
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot make " + dir);
                    }
                    try (OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                // A null or empty md5 skips the check; the comparison ignores case, so case
                // differences in the digest do not matter.
                if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(MD5Utils.getFileMd5String(tmp))) {
                    throw new IOException("md5 mismatch for " + url);
                }
                // An older file at path is deleted first; a failed delete or rename is reported as
                // an IOException, and the catch removes the temp file.
                if ((file.exists() && !file.delete()) || !tmp.renameTo(file)) {
                    throw new IOException("cannot write " + path);
                }
                result = new Response<>(file, response.code(), null);
            } catch (IOException | RuntimeException e) {
                tmp.delete();
                // call is still null if building the request or newCall threw, so the callback may
                // get a null Call.
                callback.onFailure((Call) call, e);
                return;
            }
            // The success callback runs outside the try, so an exception it throws is not turned
            // into an onFailure after onResponse.
            callback.onResponse((Call) call, result);
        });
    }

    /** Posts the parts as multipart/form-data on a worker thread; timeouts in milliseconds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void upload(Grace grace, String url, long connectTimeout, long readTimeout, long writeTimeout,
                              Map<String, String> headers, List<MultipartBody.Part> files, Callback<String> callback) {
        YYTaskExecutor.execute(() -> {
            Call<ResponseBody> call = null;
            Response<String> result;
            try {
                Request.Builder<ResponseBody> builder = new Request.Builder<ResponseBody>() {
                }.url(url).post(MultipartBody.create(files))
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
                // headers may be null; each entry becomes one added header.
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        builder.addHeader(header.getKey(), header.getValue());
                    }
                }
                call = grace.newCall(builder.build());
                Response<ResponseBody> response = call.execute();
                // The body is read in full before the status check, so an error response's body is
                // consumed too and its text is dropped.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                result = new Response<>(body, response.code(), null);
            } catch (IOException | RuntimeException e) {
                callback.onFailure((Call) call, e);
                return;
            }
            // As in downloadFile, called outside the try so its own exceptions never reach
            // onFailure.
            callback.onResponse((Call) call, result);
        });
    }
}
