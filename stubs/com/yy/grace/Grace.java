/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp. It runs real requests, hands each one to the interceptor first,
 * resolves hosts through the given Dns, tells the listeners, and retries a request that failed
 * on the network once on the backup url it is given.
 */
package com.yy.grace;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class Grace {

    /** Rewrites each request (headers, url) before it is sent. */
    public interface RequestInterceptor {
        Request<?> intercept(Request<?> request);
    }

    /** The url to try once when a request on originUrl failed, or null. */
    public interface BackupUrlProvider {
        String getBackupUrl(String originUrl);
    }

    private static final AtomicInteger sRequestIds = new AtomicInteger();

    private final OkHttpClient client;
    private final RequestInterceptor interceptor;
    private final BackupUrlProvider backupUrlProvider;
    private final RequestEventListener requestEventListener;
    private final StatEventListener statEventListener;
    private final RetryEventListener retryEventListener;
    private final ILog log;

    private Grace(Builder b) {
        OkHttpClient.Builder ok = new OkHttpClient.Builder();
        if (b.dns != null) {
            ok.dns(b.dns::lookup);
        }
        client = ok.build();
        interceptor = b.interceptor;
        backupUrlProvider = b.backupUrlProvider;
        requestEventListener = b.requestEventListener;
        statEventListener = b.statEventListener;
        retryEventListener = b.retryEventListener;
        log = b.log;
    }

    public <T> Call<T> newCall(Request<T> request) {
        return new RealCall<>(request);
    }

    /** Drops the idle connections, e.g. when memory runs low. */
    public void evictConnections() {
        client.connectionPool().evictAll();
    }

    public static final class Builder {
        private RequestInterceptor interceptor;
        private Dns dns;
        private BackupUrlProvider backupUrlProvider;
        private RequestEventListener requestEventListener;
        private StatEventListener statEventListener;
        private RetryEventListener retryEventListener;
        private ILog log;

        public Builder interceptor(RequestInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder backupUrlProvider(BackupUrlProvider provider) {
            this.backupUrlProvider = provider;
            return this;
        }

        public Builder requestEventListener(RequestEventListener listener) {
            this.requestEventListener = listener;
            return this;
        }

        public Builder statEventListener(StatEventListener listener) {
            this.statEventListener = listener;
            return this;
        }

        public Builder retryEventListener(RetryEventListener listener) {
            this.retryEventListener = listener;
            return this;
        }

        public Builder log(ILog log) {
            this.log = log;
            return this;
        }

        public Grace build() {
            return new Grace(this);
        }
    }

    /** Notes the address of the connection a call used, for the stats. */
    private static final class RemoteIpListener extends EventListener {
        volatile String remoteIp = "";

        @Override
        public void connectionAcquired(okhttp3.Call call, Connection connection) {
            InetSocketAddress address = connection.route().socketAddress();
            remoteIp = address.getAddress() == null ? address.getHostString() : address.getAddress().getHostAddress();
        }
    }

    private final class RealCall<T> implements Call<T> {
        private final Request<T> request;
        private volatile boolean canceled;
        private volatile okhttp3.Call okCall;

        RealCall(Request<T> request) {
            this.request = request;
        }

        @Override
        public Response<T> execute() throws IOException {
            Request<?> req = intercept(request);
            String originUrl = req.url().toString();
            try {
                return run(req);
            } catch (IOException e) {
                String backupUrl = canceled || backupUrlProvider == null ? null : backupUrlProvider.getBackupUrl(originUrl);
                if (backupUrl == null || HttpUrl.parse(backupUrl) == null) {
                    throw e;
                }
                if (log != null) {
                    log.i("Grace", "%s failed (%s), retrying on %s", originUrl, e, backupUrl);
                }
                if (retryEventListener != null) {
                    retryEventListener.onBackupUrlError(originUrl, e);
                }
                try {
                    Response<T> response = run(intercept(request.newBuilder().url(backupUrl).build()));
                    if (retryEventListener != null) {
                        retryEventListener.onRetrySuccess(originUrl);
                    }
                    return response;
                } catch (IOException retryError) {
                    if (retryEventListener != null) {
                        retryEventListener.onRetryError(originUrl, retryError);
                    }
                    throw retryError;
                }
            }
        }

        private Request<?> intercept(Request<T> req) {
            return interceptor != null ? interceptor.intercept(req) : req;
        }

        @SuppressWarnings("unchecked")
        private Response<T> run(Request<?> req) throws IOException {
            int id = sRequestIds.incrementAndGet();
            String url = req.url().toString();
            String host = req.url().host();
            Map<String, String> extInfo = new HashMap<>();
            if (requestEventListener != null) {
                requestEventListener.onStart(req.group(), id, url, host, extInfo);
            }
            okhttp3.Request.Builder ok = new okhttp3.Request.Builder().url(req.url())
                .headers(req.headers().okHeaders())
                .method(req.method(), req.body() == null ? null : req.body().body);
            if (req.tag() != null) {
                ok.tag(req.tag());
            }
            OkHttpClient.Builder timeouts = client.newBuilder();
            if (req.connectTimeoutMs > 0) {
                timeouts.connectTimeout(req.connectTimeoutMs, TimeUnit.MILLISECONDS);
            }
            if (req.readTimeoutMs > 0) {
                timeouts.readTimeout(req.readTimeoutMs, TimeUnit.MILLISECONDS);
            }
            if (req.writeTimeoutMs > 0) {
                timeouts.writeTimeout(req.writeTimeoutMs, TimeUnit.MILLISECONDS);
            }
            RemoteIpListener ipListener = new RemoteIpListener();
            okhttp3.Call call = timeouts.eventListener(ipListener).build().newCall(ok.build());
            okCall = call;
            if (canceled) {
                call.cancel();
            }
            long start = System.currentTimeMillis();
            try {
                okhttp3.Response response = call.execute();
                long took = System.currentTimeMillis() - start;
                if (requestEventListener != null) {
                    requestEventListener.onResponse(req.group(), id, url, host, took, extInfo);
                }
                stat(req, response.isSuccessful() ? "0" : "1", response.code(), took, ipListener.remoteIp);
                return new Response<>((T) new ResponseBody(response.body()), response.code(), new Headers(response.headers()));
            } catch (IOException e) {
                long took = System.currentTimeMillis() - start;
                if (canceled) {
                    if (requestEventListener != null) {
                        requestEventListener.onCancel(req.group(), id, url, host, extInfo);
                    }
                } else {
                    if (requestEventListener != null) {
                        requestEventListener.onFailure(req.group(), id, url, host, e, extInfo);
                    }
                    if (log != null) {
                        log.e("Grace", "request " + url + " failed", e);
                    }
                }
                stat(req, canceled ? "2" : "1", -1, took, ipListener.remoteIp);
                throw e;
            }
        }

        private void stat(Request<?> req, String status, int code, long took, String remoteIp) {
            if (statEventListener == null || !statEventListener.isSwitchOn()) {
                return;
            }
            HashMap<String, String> content = new HashMap<>();
            content.put("url", req.url().toString());
            content.put("host", req.url().host());
            content.put("biztype", String.valueOf(req.group() == null ? 0 : req.group().group()));
            content.put("status", status);
            content.put("code", String.valueOf(code));
            content.put("temp_1", String.valueOf(took));
            content.put("remoteip", remoteIp);
            statEventListener.stat(content, "grace_net");
        }

        @Override
        public void cancel() {
            canceled = true;
            okhttp3.Call call = okCall;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        /** The connection returns to the pool when the body is closed, so nothing is left to do. */
        @Override
        public void disconnect() {
        }
    }
}
