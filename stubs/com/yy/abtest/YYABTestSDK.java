/*
 * Stand-in for the A/B test service's SDK (no registry serves it): fetches layer configs over
 * OkHttp from the URL it is configured with and keeps them in memory. A request is
 * GET <url>?appKey=&appId=&uid=&area=&appVersion=&type=&debug=&intl=&layerIds=a,b and its answer is
 * a JSON object of layer configs by layer id; a layer the answer leaves out has no config.
 */
package com.yy.abtest;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class YYABTestSDK {
    private static final String TAG = "YYABTestSDK";
    private static final YYABTestSDK sInstance = new YYABTestSDK();
    private static final OkHttpClient sClient = new OkHttpClient();

    private final Config mConfig = new Config();
    private final Map<String, JSONObject> mLayerConfigs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<IConfigChangedCallback>> mListeners = new ConcurrentHashMap<>();
    private volatile boolean mInited;
    private volatile String mAppKey = "";
    private volatile String mAppId = "";

    private YYABTestSDK() {
    }

    public static YYABTestSDK getInstance() {
        return sInstance;
    }

    /**
     * Layer look-ups go through the same instance and its kept configs.
     */
    public static YYABTestSDK getLayerInstance() {
        return sInstance;
    }

    public Config config() {
        return mConfig;
    }

    public void setAppVersion(String appVersion) {
        mConfig.setAppVersion(appVersion);
    }

    public void init(Context context, String appKey, String appId) {
        mAppKey = appKey == null ? "" : appKey;
        mAppId = appId == null ? "" : appId;
        mInited = true;
        info("init appId: " + mAppId + ", url: " + mConfig.mUrl);
    }

    /**
     * Adds a listener of the layer and answers it at once with the config held now
     * ({@link StateCode#STATE2_INIT}); it is answered again when {@link Config#apply()} brings a
     * changed config.
     */
    public void addConfigChangedListener(String layerId, IConfigChangedCallback callback) {
        mListeners.putIfAbsent(layerId, new CopyOnWriteArrayList<>());
        mListeners.get(layerId).add(callback);
        callback.onCallback(mLayerConfigs.get(layerId), StateCode.STATE2_INIT.ordinal());
    }

    /**
     * @return the kept config of the layer, or null
     */
    public JSONObject getLayerConfig(String layerId) {
        return layerId == null ? null : mLayerConfigs.get(layerId);
    }

    /**
     * Fetches the layer's config, keeps it and answers on an OkHttp thread.
     */
    public void getLayerConfig(String layerId, IGetLayerConfigCallback callback, long timeoutMs) {
        if (!mInited) {
            callback.onCallback(null, StateCode.NOT_INIT.ordinal());
            return;
        }
        fetch(Collections.singletonList(layerId), timeoutMs, new FetchCallback() {
            @Override
            public void onFetched(List<String> changed) {
                callback.onCallback(mLayerConfigs.get(layerId), StateCode.NORMAL.ordinal());
            }

            @Override
            public void onFailed() {
                callback.onCallback(null, StateCode.REQUEST_FAILED.ordinal());
            }
        });
    }

    private void applyConfig() {
        if (!mInited || mListeners.isEmpty()) {
            return;
        }
        fetch(new ArrayList<>(mListeners.keySet()), 0, new FetchCallback() {
            @Override
            public void onFetched(List<String> changed) {
                for (String layerId : changed) {
                    for (IConfigChangedCallback listener : mListeners.get(layerId)) {
                        listener.onCallback(mLayerConfigs.get(layerId), StateCode.NORMAL.ordinal());
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void info(String msg) {
        IYYABTestLog log = mConfig.mLog;
        if (log != null) {
            log.info(TAG, msg);
        }
    }

    private void error(String msg, Throwable e) {
        IYYABTestLog log = mConfig.mLog;
        if (log != null) {
            log.error(TAG, msg, e);
        }
    }

    private interface FetchCallback {
        /**
         * @param changed the fetched layers whose kept config changed
         */
        void onFetched(List<String> changed);

        void onFailed();
    }

    private void fetch(List<String> layerIds, long timeoutMs, FetchCallback callback) {
        HttpUrl url = mConfig.mUrl == null ? null : HttpUrl.parse(mConfig.mUrl);
        if (url == null) {
            error("no valid url: " + mConfig.mUrl, null);
            callback.onFailed();
            return;
        }
        url = url.newBuilder()
                .addQueryParameter("appKey", mAppKey)
                .addQueryParameter("appId", mAppId)
                .addQueryParameter("uid", String.valueOf(mConfig.mUid))
                .addQueryParameter("area", mConfig.mAreaCode)
                .addQueryParameter("appVersion", mConfig.mAppVersion)
                .addQueryParameter("type", String.valueOf(mConfig.mType))
                .addQueryParameter("debug", String.valueOf(mConfig.mDebugEnv))
                .addQueryParameter("intl", String.valueOf(mConfig.mInternationalEnv))
                .addQueryParameter("layerIds", TextUtils.join(",", layerIds))
                .build();
        OkHttpClient client = timeoutMs > 0
                ? sClient.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build() : sClient;
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error("fetch failed: " + layerIds, e);
                callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject answer;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("http " + response.code());
                    }
                    answer = new JSONObject(body.string());
                } catch (IOException | JSONException e) {
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                }
                List<String> changed = new ArrayList<>();
                for (String layerId : layerIds) {
                    JSONObject config = answer.optJSONObject(layerId);
                    JSONObject old = config == null ? mLayerConfigs.remove(layerId) : mLayerConfigs.put(layerId, config);
                    if (!String.valueOf(old).equals(String.valueOf(config))) {
                        changed.add(layerId);
                    }
                }
                info("fetched " + layerIds + ", changed: " + changed);
                callback.onFetched(changed);
            }
        });
    }

    /**
     * What the requests carry; {@link #apply()} fetches every listened layer again with it.
     */
    public final class Config {
        private volatile IYYABTestLog mLog;
        private volatile boolean mDebugEnv;
        private volatile boolean mInternationalEnv;
        private volatile String mAreaCode = "";
        private volatile String mAppVersion = "";
        private volatile int mType;
        private volatile long mUid;
        private volatile String mUrl;

        public void setLoger(IYYABTestLog log) {
            mLog = log;
        }

        public void setUseDebugEnv(boolean debugEnv) {
            mDebugEnv = debugEnv;
        }

        public void setUseInternationalEnv(boolean internationalEnv) {
            mInternationalEnv = internationalEnv;
        }

        public void setAreaCode(String areaCode) {
            mAreaCode = areaCode == null ? "" : areaCode;
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion == null ? "" : appVersion;
        }

        public void setABTestType(int type) {
            mType = type;
        }

        public void setUid(long uid) {
            mUid = uid;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * Fetches the listened layers again, after init; each listener whose layer's config
         * changed is answered with {@link StateCode#NORMAL}.
         */
        public void apply() {
            applyConfig();
        }
    }
}
