/*
 * Links the app's AB-test experiment definitions to the AB test SDK and feeds SDK results back
 * into them. init waits for the local experiment config to be read; initABTestSDK then configures
 * and starts the SDK once, replays value requests and scene reports made earlier, and registers a
 * change listener for each experiment id in mPendingConfigMap. Results for each id go through
 * getAbConfigFromSDK, which marks the entry cached and installs the parsed test on its ABConfig.
 * Uncached entries are requested again after init and whenever the network goes from unavailable
 * to available.
 */
package com.yy.appbase.abtest;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.abtest.IConfigChangedCallback;
import com.yy.abtest.IGetLayerConfigCallback;
import com.yy.abtest.IYYABTestLog;
import com.yy.abtest.StateCode;
import com.yy.abtest.YYABTestSDK;
import com.yy.appbase.AppKeysDef;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.envsetting.EnvSettingType;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.http.CommonHttpHeader;
import com.yy.appbase.unifyconfig.config.BackupHostConfig;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.IQueueTaskExecutor;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.VersionUtil;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.yylite.commonbase.hiido.HiidoStatisInit;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class ABTestManager implements INotify {

    private static final String TAG = "ABTestManager";
    /**
     * Keyed by experiment id, with one entry per id ever seen, so a repeat refresh reuses the
     * entry and its listener. Created lazily, and every read and write happens inside
     * mQueueTaskExecutor tasks.
     */
    private HashMap<String, ABPendingData> mPendingConfigMap;

    /**
     * Runs map updates, SDK result handling and network rechecks off the caller's thread.
     */
    private IQueueTaskExecutor mQueueTaskExecutor = YYTaskExecutor.createAQueueExcuter(false, false);

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that thread-safe.
         */
        static ABTestManager instance = new ABTestManager();
    }

    private ABTestManager() {

    }

    public static ABTestManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init() {
        MLog.info(TAG, "init");
        // 读完本地实验配置后再初始化SDK
        NewABDefine.INSTANCE.waitReadConfigHistory(new ReadAbTestConfigCallback() {
            @Override
            public void onReadFinish() {
                initABTestSDK();
            }
        });

        // Seeds the previous state that notify compares against, so the first notification after
        // init can already count as a reconnect.
        mNetworkState = NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext);

        // Listener registration always happens on the main thread; when init runs elsewhere, the
        // registration is posted there.
        if (YYTaskExecutor.isMainThread()) {
            NotificationCenter.getGlobalInstance().register(NotificationDef.N_NETWORK_STATE_CHANGE, this);
        } else {
            YYTaskExecutor.postToMainThread(() ->
                NotificationCenter.getGlobalInstance().register(NotificationDef.N_NETWORK_STATE_CHANGE, this)
            );
        }
    }

    /**
     * 场景上报
     */
    public void reportLayerEvent(String abTestId) {
        if (!TextUtils.isEmpty(abTestId)) {
            // Ids reported before the SDK is ready are kept in a set, so duplicates collapse and
            // each id is sent once when checkPendingReport runs.
            if (!hadInitSDK) {//SDK初始化中需要缓存上报
                if (mPendingReportId == null) {
                    mPendingReportId = new CopyOnWriteArraySet<>();
                }
                mPendingReportId.add(abTestId);
            } else {
                AbTestReport.INSTANCE.report(abTestId);
            }
        }
    }

    //retry
    private void checkPendingReport() {
        // The for-each keeps walking the original set's snapshot even though each pass replaces
        // the field. Because hadInitSDK is true here, every id goes straight to AbTestReport
        // instead of back into the set. For example, pending {a, b} reports a, then b, and leaves
        // an empty set.
        if (hadInitSDK && !FP.empty(mPendingReportId)) {
            for (String id : mPendingReportId) {
                mPendingReportId = new CopyOnWriteArraySet<>();
                reportLayerEvent(id);
            }
        }
    }

    /**
     * Per-experiment state. cached becomes true once a usable SDK result has been applied. ignored
     * starts true, so the first result reaching getAbConfigFromSDK for the entry is discarded.
     * callback keeps the listener that was registered with the SDK.
     */
    private static class ABPendingData {
        public boolean cached;
        public ABConfig<IAB> config;
        public IConfigChangedCallback callback;
        public boolean ignored = true;
    }

    /**
     * 更新 config mapping map
     */
    private void updateAbConfigMap(Function0<Void> callback) {
        Set<ABConfig<IAB>> allAbConfigs = NewABDefine.INSTANCE.getABConfigSet();
        MLog.info(TAG, "onGetAllConfig, config size: " + allAbConfigs.size());
        // With no experiments, the callback runs at once on the caller's thread. Otherwise it runs
        // on mQueueTaskExecutor after every listener is registered.
        if (allAbConfigs.isEmpty()) {
            if (callback != null) {
                callback.invoke();
            }
            return;
        }
        mQueueTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPendingConfigMap == null) {
                    mPendingConfigMap = new HashMap<>(50);
                }

                String abTestId = null;
                for (ABConfig<IAB> config : allAbConfigs) {
                    abTestId = config.getTestId();
                    MLog.debug(TAG, "updateAbConfigMap abTestId:" + abTestId);
                    // Existing entries keep their listener. Resetting cached makes them eligible
                    // for the next re-request.
                    ABPendingData pendingData = mPendingConfigMap.get(abTestId);
                    if (pendingData == null ) {
                        ABPendingData pd = new ABPendingData();
                        pd.config = config;
                        pd.cached = false;
                        IConfigChangedCallback configChangedCallback = new IConfigChangedCallback() {
                            @Override
                            public void onCallback(JSONObject json, int errorCode) {
                                // SDK callbacks are moved onto the queue executor so they never
                                // touch the map concurrently with the other tasks posted there.
                                mQueueTaskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        getAbConfigFromSDK(pd, json, errorCode);
                                    }
                                }, 0);
                            }
                        };
                        pd.callback = configChangedCallback;
                        mPendingConfigMap.put(abTestId,pd);
                        YYABTestSDK.getInstance().addConfigChangedListener(abTestId, configChangedCallback);
                    } else {
                        MLog.debug(TAG, "updateAbConfigMap, " + abTestId + " is exist, no need addConfigChangedListener");
                        pendingData.cached = false;
                    }
                }

                if (callback != null) {
                    callback.invoke();
                }
            }
        }, 0);

    }

    /**
     * Last known network availability, updated on every network notification.
     */
    private boolean mNetworkState;

    @Override
    public void notify(Notification notification) {
        int id = notification.id;
        if (id == NotificationDef.N_NETWORK_STATE_CHANGE) {
            boolean valid = NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext);

            // Acts only on a change from unavailable to available, and the work is delayed by 500
            // on the queue executor.
            if (!mNetworkState && valid) {
                mQueueTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        checkPendingReport();

                        // One uncached entry is enough to trigger a single config().apply()
                        // covering all entries, rather than one request per id.
                        boolean needRequest = false;
                        if (mPendingConfigMap != null) {
                            for (HashMap.Entry<String, ABPendingData> entry : mPendingConfigMap.entrySet()) {
                                if (!entry.getValue().cached) {
                                    needRequest = true;
                                    break;
                                }
                            }
                        }
                        if (needRequest) {
                            YYABTestSDK.getInstance().config().apply();
                        }
                    }
                }, 500);
            }
            mNetworkState = valid;
        }
    }

    /**
     * Static flags read across threads, hence volatile. hadInitSDK gates reports, value requests
     * and result handling.
     */
    private static volatile boolean hadInitSDK = false; //初始化过标志
    private static volatile boolean isInitSDKing = false; //初始化中标志

    private int mInitRetryCount = 0;

    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            String country = SystemUtils.getHagoCountry();
            // With no country yet, this retries up to 3 times, 1000 apart; removeTask runs first
            // so only one retry is queued. For example, an empty country on runs 1 to 3 counts 1,
            // 2, 3, and run 4 continues with an empty area code.
            if (TextUtils.isEmpty(country) && mInitRetryCount < 3) {
                mInitRetryCount++;
                YYTaskExecutor.removeTask(this);
                YYTaskExecutor.execute(this, 1000);
                return;
            }

            country = country == null ? "" : country;

            YYABTestSDK.getInstance().config().setLoger(new ABLog());
            YYABTestSDK.getInstance().config().setUseDebugEnv(EnvSettings.instance().getAbTestEnv());
            YYABTestSDK.getInstance().config().setUseInternationalEnv(true);
            YYABTestSDK.getInstance().config().setAreaCode(country);
            YYABTestSDK.getInstance().config().setAppVersion(VersionUtil.getVersionWithoutSnpashot(RuntimeContext.sApplicationContext));
            YYABTestSDK.getInstance().config().setABTestType(2);

            // Reads a stored long under a fixed key. Only positive values are set as uid, so 0 or
            // a negative value leaves the SDK without one.
            mUid = SettingFlags.getLongValue("4c41dd1dcb783cde006fcb9744e11455");
            if (mUid > 0) {
                YYABTestSDK.getInstance().config().setUid(mUid);
            }

            EnvSettingType type = EnvSettings.instance().getUriSettingValue();
            final String domainGorila;
            // The Test and Dev environments select the test endpoint; every other environment
            // selects the production one.
            if (type == EnvSettingType.Test || type == EnvSettingType.Dev) {
                domainGorila = "https://test-iab.duowan.com/api/experiment";
            } else {
                domainGorila = "https://iab.duowan.com/api/experiment";
            }
            YYABTestSDK.getInstance().config().setUrl(domainGorila);
            // 配置下发的地址优先
            String domainAbtest = BackupHostConfig.getOurSDKURI("AbTest");
            // A non-empty host from BackupHostConfig replaces the URL that was just set.
            if (StringUtils.isNotEmpty(domainAbtest)) {
                YYABTestSDK.getInstance().config().setUrl(domainAbtest);
            }

            MLog.info(TAG, "mInitRunnable uid: %d", mUid);

            isInitSDKing = false;

            if (RuntimeContext.isHagoPartySdk()) {
                //hago单独写App版本号
                YYABTestSDK.getInstance().setAppVersion(CommonHttpHeader.getHagoAppVerStr());
            }
            YYABTestSDK.getInstance().init(RuntimeContext.sApplicationContext, HiidoStatisInit.getHiidoAppkey(), AppKeysDef.getAbtestAppId());
            // Set right after SDK init and before onSdkInit, so replayed value requests reach the
            // SDK instead of being queued again.
            hadInitSDK = true;
            onSdkInit();

            //手动触发更新一次配置
            updateAbConfigMap(new Function0<Void>() {
                @Override
                public Void invoke() {

                    checkPendingReport();

                    mQueueTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
                                return;
                            }

                            if (mPendingConfigMap == null) {
                                return;
                            }
                            for (HashMap.Entry<String, ABPendingData> entry : mPendingConfigMap.entrySet()) {
                                ABPendingData pd = entry.getValue();
                                if (!pd.cached) {
                                    String abTestId = entry.getKey();

                                    // These results go through the same getAbConfigFromSDK path as
                                    // listener callbacks, including the first-result skip.
                                    YYABTestSDK.getInstance().getLayerConfig(abTestId, new IGetLayerConfigCallback() {
                                        @Override
                                        public void onCallback(JSONObject json, int error) {
                                            mQueueTaskExecutor.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getAbConfigFromSDK(pd, json, error);
                                                }
                                            }, 0);
                                        }
                                    }, 5000);
                                }
                            }
                        }
                    }, 5000);

                    return null;
                }

            });

        }
    };

    private void onSdkInit() {
        // Replays requests queued before init, in the order they arrived; the copy-on-write list
        // lets calls add entries while this loop runs. The replayed requests are then dropped.
        for (int i = 0; i < mGetABValueCacheCache.size(); i++) {
            mGetABValueCacheCache.get(i).run();
        }
        mGetABValueCacheCache.clear();
    }

    private long mUid;

    public void setUid(final long uid) {
        MLog.info(TAG, "setUid hadInitSDK: %s", hadInitSDK);
        // Before init the call is ignored, and mInitRunnable reads the uid from SettingFlags
        // instead. A repeated or non-positive uid is also ignored.
        if (hadInitSDK && mUid != uid && uid > 0) {
            mUid = uid;
            // The map refresh resets cached on existing entries before the new area code and uid
            // are applied, so the results that follow can mark them cached again.
            updateAbConfigMap(new Function0<Void>() {
                @Override
                public Void invoke() {
                    String country = SystemUtils.getHagoCountry();
                    country = country == null ? "" : country;
                    YYABTestSDK.getInstance().config().setAreaCode(country);

                    YYABTestSDK.getInstance().config().setUid(uid);
                    YYABTestSDK.getInstance().config().apply();
                    return null;
                }
            });
        }
    }

    /**
     * 清除缓存
     */
    public void clear() {
        NewABDefine.INSTANCE.clear();
    }

    //------- 调用逻辑 -- start------

    private static class ABLog implements IYYABTestLog {
        @Override
        public void verbose(String tag, String msg) {
            MLog.verbose(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
        }

        @Override
        public void info(String tag, String msg) {
            // Info messages are forwarded only in debuggable builds, and debug messages are
            // dropped entirely.
            if (RuntimeContext.sIsDebuggable) {
                MLog.info(tag, msg);
            }
        }

        @Override
        public void warn(String tag, String msg) {
            MLog.warn(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            MLog.error(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable e) {
            MLog.error(tag, msg, e);
        }
    }
    // SDK 初始化
    private void initABTestSDK() {
        MLog.info(TAG, "initABTestSDK hadInitSDK: %b, isInitSDKing: %b", hadInitSDK, isInitSDKing);
        // Together the two flags make repeated calls no-ops once a start is queued or finished.
        if (hadInitSDK || isInitSDKing) { //已初始化或初始化中不再初始化
            return;
        }
        isInitSDKing = true;

        // Keeps the SDK start off the main thread: from main it is posted to a worker, and
        // elsewhere it runs inline.
        if (YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.execute(mInitRunnable);
        } else {
            mInitRunnable.run();
        }

    }

    /**
     * Deferred getABTestValueByKey calls made before init. onSdkInit drains them.
     */
    List<Runnable> mGetABValueCacheCache = new CopyOnWriteArrayList<>();

    /**
     * 提供外部获取
     *
     * @param key 实验ID 场景ID
     * @param configCallback 回调
     */
    public void getABTestValueByKey(final String key, final IGetABTestCallback configCallback) {
        // Before init, the request is wrapped and replayed later. The replay re-enters this
        // method, which by then passes the hadInitSDK check.
        if (!hadInitSDK) {
            mGetABValueCacheCache.add(new Runnable() {
                String cachekey = key;
                IGetABTestCallback cacheCallback = configCallback;
                @Override
                public void run() {
                    getABTestValueByKey(cachekey, cacheCallback);
                }
            });
            return ;
        }
        // Queries the layer SDK instance with a 5000 timeout argument. A null callback discards
        // the result.
        YYABTestSDK.getLayerInstance().getLayerConfig(key, new IGetLayerConfigCallback() {
            @Override
            public void onCallback(JSONObject json, int error) {
                if (configCallback != null) {
                    configCallback.onCallback(json , error);
                }
            }
        }, 5000);
    }

    /**
     * 从sdk获取ab给业务
     *
     * @param pendingData 需要拉取的配置
     * @param json 配置的jsonString
     * @param error 错误码
     */
    private void getAbConfigFromSDK(@Nullable ABPendingData pendingData, @Nullable JSONObject json, int error) {
        MLog.debug(TAG, "getAbConfigFromSDK hadInitSDK: %b, configs.id: %s, json: %s, error: %d",
                hadInitSDK, pendingData == null ? "" : pendingData.config.getTestId(),
                json == null ? "" : json.toString(), error);
        //sdk没初始化时不进行数据下发
        if (!hadInitSDK || pendingData == null) {
            return;
        }
        if (pendingData.ignored) {
            pendingData.ignored = false;
            return;
        }
        ABConfig<IAB> config = pendingData.config;

        // Any other error code leaves cached false, so the next reconnect or uid change requests
        // the entry again.
        if (error != StateCode.NORMAL.ordinal() && error != StateCode.STATE2_INIT.ordinal()) {
            return;
        }
        pendingData.cached = true;
        // Only NEW-type configs are updated; other types are marked cached but keep their previous
        // test. A null or empty json clears the test.
        if (config.getAbType() == ABType.NEW) {
            //配置有变化
            if (json != null && json.length() > 0) {
                config.setTest(NAB.fromValue(json));
            } else {
                config.setTest(null);
            }
        } else {
            MLog.info(TAG, "getAbConfigFromSDK unvalid abType: %s, testId: %s", config.getAbType(), config.getTestId());
        }
    }
    //------- 调用逻辑 --end--------

    // 返回指定layer的配置json，无配置时返回"{}"
    public static String getLayerConfig(String layerId) {
        // A synchronous read with no hadInitSDK check.
        JSONObject jsonObject = YYABTestSDK.getInstance().getLayerConfig(layerId);
        return jsonObject != null ? jsonObject.toString() : "{}";
    }

    /**
     * Created lazily on the first report made before init, then read and replaced by
     * checkPendingReport on whichever thread calls it.
     */
    private CopyOnWriteArraySet<String> mPendingReportId;
}
