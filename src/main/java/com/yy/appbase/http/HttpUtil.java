/*
 * Static entry point for the app's HTTP layer built on the Grace client. Its static initializer
 * installs a GraceWrapper delegate, so Grace pulls its interceptor, DNS, logging, stat, metric and
 * retry hooks from here. Those hooks forward to callbacks the app installs later through the
 * setters, and each hook reads its callback at call time. Plain requests go through httpReq or its
 * post variants, pass the token gate in checkToken, may be routed through the duplicate preventer,
 * and reach HttpUtilsKt with copied parameter and header maps. The network online config is held
 * in memory, saved to a file, and loaded lazily from that file or a local default on the first
 * read.
 */
package com.yy.appbase.http;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.abtest.IAB;
import com.yy.appbase.abtest.localab.LocalABDefine;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.http.adapter.netfactory.CDNMetric;
import com.yy.appbase.http.adapter.netfactory.DownloadNetworkFactory;
import com.yy.appbase.http.cronet.manager.NetParam;
import com.yy.appbase.http.cronet.manager.NetParamImpl;
import com.yy.appbase.http.dns.HTTPDnsUtils;
import com.yy.appbase.http.duplicator.GracePreventDuplicatorMetricImpl;
import com.yy.appbase.http.duplicator.GraceTrimMemoryWatcher;
import com.yy.appbase.http.utils.LogUtil;
import com.yy.appbase.http.wrap.NetRequestImpl;
import com.yy.appbase.http.wrap.get.AbstractGetBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostByteProtoBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostFileBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostJsonBuilder;
import com.yy.appbase.http.wrap.post.AbstractPostStringBuilder;
import com.yy.appbase.http.ws.WsStatusDelegate;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.okhttp.GraceWrapper;
import com.yy.base.okhttp.stat.NetStat;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.grace.Callback;
import com.yy.grace.Dns;
import com.yy.grace.Grace;
import com.yy.grace.ILog;
import com.yy.grace.MediaType;
import com.yy.grace.MultipartBody;
import com.yy.grace.Request;
import com.yy.grace.RequestEventListener;
import com.yy.grace.Response;
import com.yy.grace.ResponseBody;
import com.yy.grace.RetryEventListener;
import com.yy.grace.StatEventListener;
import com.yy.grace.networkinterceptor.BizScenc;
import com.yy.grace.networkinterceptor.flowdispatcher.util.HostUtil;
import com.yy.grace.networkinterceptor.ibigbossconfig.NetOnlineConfig;
import com.yy.grace.singlerequest.metric.UniqueRequestMetric;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiyo.proto.callback.ICheckTokenListener;
import com.yy.mobile.http.BaseNetwork;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    static final String TAG = "HttpUtil";
    static final String TAG_RETURN_CHECK = "HttpUtil_ReturnCheck";
    /**
     * File key shared by setNetworkConfigJson, which writes the config, and getNetworkConfigJson,
     * which reads it back when nothing has been set in this process.
     */
    private static final String NETWORK_CONFIG_JSON_NAME = "hago_network_json_config";
    /**
     * Its isNeedStatus result decides whether NetStat collects stats, and it also feeds the Hiido
     * report gate in enableReportHiido.
     */
    private static final NetParam mTestNetParam = new NetParamImpl();
    static {
        // Runs once, when the class is first used. Any static call, even init(), therefore
        // installs the Grace delegate, the WebSocket status delegate, the download connection
        // factory and the NetStat gate before a request is built.
        initGrace();
        WsStatusDelegate.init();
        BaseNetwork.setConnectionFactory(DownloadNetworkFactory.sDownloadNetworkFactory());
        NetStat.setOnNetStat(mTestNetParam::isNeedStatus);
    }

    public static void init(){
        // Each call creates and registers another watcher.
        new GraceTrimMemoryWatcher().registerNotify();
    }

    private static boolean enableReportMetricForCDNType(String bizType){
        // Compares text because the stat map carries biztype as a string; group() + "" turns each
        // group into that same text form. True only for the download, image loader, general
        // download and video groups.
        return StringUtils.equalsIgnoreCase(bizType, BizScenc.DOWNLOAD.group() + "")
                || StringUtils.equalsIgnoreCase(bizType, BizScenc.IMAGELOADER.group() + "")
                || StringUtils.equalsIgnoreCase(bizType, BizScenc.GENERAL_DOWNLOAD.group() + "")
                || StringUtils.equalsIgnoreCase(bizType, BizScenc.VIDEO.group() + "");
    }

    private static void initGrace() {
        // The AB result is written to SettingFlags by a deferred task, using the 15000 delay
        // passed to execute, not during class loading.
        YYTaskExecutor.execute(() -> {
            SettingFlags.setBoolean("GRACE_EXECUTOR_MATCH_B", NewABDefine.GRACE_EXECUTOR_EXP.matchB());
        }, 15000);
        // Grace reads its online network config through getNetworkConfigJson, which loads the
        // cached file on first use.
        GraceWrapper.setNetworkConfigListener(HttpUtil::getNetworkConfigJson);
        GraceWrapper.setGraceWrapperDelegate(new GraceWrapper.GraceWrapperDelegate() {
            @Nullable
            @Override
            public String getBackupUrl(String originUrl) {
                // The retry callback gives the backup url; without a callback there is none.
                if (null != sRetryCallBack)
                    return sRetryCallBack.getBackUpUrl(originUrl);
                return null;
            }

            @Override
            public GraceWrapper.BaseGraceInterceptor getGraceInterceptor() {
                // Each call builds a new GraceInterceptor, and the same holds for the duplicate
                // metric below.
                return HttpUtil.getGraceInterceptor();
            }

            @Override
            public Dns getDns() {
                return HTTPDnsUtils.INSTANCE.getDns();
            }

            @Override
            public RequestEventListener getRequestEventListener() {
                return HttpUtil.getGraceEventListener();
            }

            @Override
            public StatEventListener getStatEventListener() {
                return HttpUtil.getGraceStatListener();
            }

            @Override
            public UniqueRequestMetric getUniqueRequestMetric() {
                return new GracePreventDuplicatorMetricImpl();
            }

            @Override
            public RetryEventListener getRetryEventListener() {
                return HttpUtil.getRetryEventListener();
            }

            @Override
            public ILog getLog() {
                return HttpUtil.getGraceLog();
            }

            @Override
            public void reportGraceGetPrematureLog(String logMessage, boolean isInMainProcess) {
                // Records a Grace access that happened too early; ifieldthree is 0 in the main
                // process and 1 in any other process.
                MLog.error(TAG, "report get grace too early: " + logMessage);
                StatisContent statisContent = new StatisContent();
                statisContent.put("act", "hagoperf");
                statisContent.put("perftype", "get_grace_premature");
                statisContent.put("sfieldthree", logMessage);
                statisContent.put("ifieldthree", isInMainProcess ? 0 : 1);
                HiidoStatis.reportContent(statisContent);
            }
        });
    }

    private static RetryEventListener getRetryEventListener() {
        // Forwards Grace retry events to the installed retry callback when one exists; a backup
        // url failure is passed on as onOriginError.
        return new RetryEventListener() {

            @Override
            public void onRetrySuccess(String originUrl) {
                if (null != sRetryCallBack)
                    sRetryCallBack.onRetrySuccess(originUrl);
                MLog.error(TAG, "originUrl %s retry success!", originUrl);
            }

            @Override
            public void onRetryError(String originUrl, Exception e) {
                if (null != sRetryCallBack)
                    sRetryCallBack.onRetryError(originUrl, e);
            }

            @Override
            public void onBackupUrlError(String originUrl, Exception e) {
                if (null != sRetryCallBack)
                    sRetryCallBack.onOriginError(originUrl, e);
            }
        };
    }

    private static GraceInterceptor getGraceInterceptor() {
        return new GraceInterceptor();
    }

    private static ILog getGraceLog() {
        // Adapts Grace logging to MLog, prefixing the sender to the tag, so a sender "Dispatcher"
        // logs under "Grace_Dispatcher".
        return new ILog() {
            @Override
            public void i(Object sender, String format, Object... args) {
                MLog.info("Grace_" + sender, format, args);
            }

            @Override
            public void d(Object sender, String format, Object... args) {
                MLog.debug("Grace_" + sender, format, args);
            }

            @Override
            public void e(Object sender, String format, Object... args) {
                MLog.error("Grace_" + sender, format, args);
            }

            @Override
            public void i(Object sender, String args) {
                MLog.info("Grace_" + sender, args);

            }

            @Override
            public void d(Object sender, String args) {
                MLog.debug("Grace_" + sender, args);
            }

            @Override
            public void e(Object sender, String args, Throwable e) {
                MLog.error("Grace_" + sender, args, e);
            }
        };
    }

    private static StatEventListener getGraceStatListener() {
        // Each stat event feeds two independent outputs: a HiidoStatis report, gated by URL in
        // enableReportHiido, and a CDN metric for the download-like groups.
        return new StatEventListener() {
            @Override
            public void stat(HashMap<String, String> statContent, String act) {
                // A null map gives an empty url; a map without a url entry gives the text "null",
                // because null + "" is "null".
                String url = statContent != null ? statContent.get("url") + "" : "";
                if (enableReportHiido(url)) {
                    StatisContent statisContent = new StatisContent();
                    statisContent.put("act", act);
                    for (Map.Entry<String, String> entry : statContent.entrySet()) {
                        statisContent.put(entry.getKey(), entry.getValue());
                    }
                    // Adds the pre-connection AB values only when the event does not already carry
                    // a json_map, so a json_map from the event is kept as it is.
                    if (!statisContent.containsKey("json_map")) {
                        IAB iab = NewABDefine.PRE_CONNECTION.getTest();
                        Map<String, String> map = new HashMap<>(2);
                        if (iab != null) {
                            map.put("ab_preconn", iab.getHiidoValue());
                        }
                        map.put("ab_login_preconn", LocalABDefine.KEY_LOGIN_PRE_CONNECT.getTest().toString());
                        statisContent.put("json_map", JsonParser.toJson(map));
                    }
                    MLog.debug(TAG, statisContent.toString());
                    HiidoStatis.reportContent(statisContent);
                }
                String bizType = statContent.get("biztype");
                String status = statContent.get("status");
                // Status "2" is excluded from the CDN metric. Only status "1" reports the real
                // response code; any other status reports "0". For example, status "1" with code
                // "404" sends "404", and status "0" sends "0".
                if (!StringUtils.equalsIgnoreCase(status, "2") && enableReportMetricForCDNType(bizType)) {
                    // temp_1 is parsed as a long and passed to CDNMetric as the use time.
                    String useTime = statContent.get("temp_1") + "";
                    String code = "0";
                    if (StringUtils.equalsIgnoreCase(status, "1")) {
                        code = statContent.get("code");
                    }
                    MLog.debug(TAG, "metric code "+ code +" status " + status +" bizType " + bizType);
                    String remoteIp = statContent.get("remoteip");
                    CDNMetric.onMetric(HostUtil.getHostInUrl(url), remoteIp, Long.parseLong(useTime), code, bizType);
                }
            }

            @Override
            public boolean isSwitchOn() {
                // Always on, so Grace sends every stat event here, and the filtering happens
                // inside stat().
                return true;
            }
        };
    }

    private static RequestEventListener getGraceEventListener() {
        // Forwards request lifecycle events to the metric monitor for the groups
        // enableReportMetric allows. onStart logs only when it forwards; the other three callbacks
        // always log.
        return new RequestEventListener() {

            @Override
            public void onStart(Request.Group bizType, int requestId, String url, String host, Map<String, String> extInfo) {
                if (null != sMetricCallBack && enableReportMetric(bizType)) {
                    sMetricCallBack.onStart(requestId, url, host, extInfo);
                    MLog.debug(TAG, "metric onStart group "+bizType +" url " + url);
                }
            }

            @Override
            public void onCancel(Request.Group bizType, int requestId, String url, String host, Map<String, String> extInfo) {
                if (null != sMetricCallBack && enableReportMetric(bizType))
                    sMetricCallBack.onCancel(requestId, url, host, extInfo);
                MLog.debug(TAG, "metric onCancel group "+bizType +" url " + url);
            }

            @Override
            public void onFailure(Request.Group bizType, int requestId, String url, String host, Throwable e, Map<String, String> extInfo) {
                if (null != sMetricCallBack && enableReportMetric(bizType))
                    sMetricCallBack.onFailure(requestId,url,host,e,extInfo);
                MLog.debug(TAG, "metric onFailure group "+bizType +" url " + url +" e " + e);
            }

            @Override
            public void onResponse(Request.Group bizType,int requestId, String url, String host, long ttfb, Map<String, String> extInfo) {
                if (null != sMetricCallBack && enableReportMetric(bizType))
                    sMetricCallBack.onResponse(requestId,url,host,ttfb,extInfo);
                MLog.debug(TAG, "metric onResponse group "+bizType +" url " + url);
            }
        };
    }

    private static boolean enableReportMetric(Request.Group group) {
        // Works as a deny list. It returns false for the eight groups listed and true for every
        // other group, including null.
        if(group == BizScenc.DOWNLOAD
                || group == BizScenc.IMAGELOADER
                || group == BizScenc.VIDEO
                || group == BizScenc.GAME_SERVICE
                || group == BizScenc.GENERAL_DOWNLOAD
                || group == BizScenc.WEB
                || group == BizScenc.NORMAL_LOGIN
                || group == BizScenc.UDB) {
            return false;
        }
        return true;
    }

    private static boolean enableReportHiido(String url) {
        // The allow list is on by default. When it is switched off, only isNeedStatus decides.
        boolean enableReportHiidoWhite = SettingFlags.getBoolean("key_enable_report_hiido_white", true);
        if(!enableReportHiidoWhite) {
            return mTestNetParam.isNeedStatus();
        }
        boolean enableReportUrl = false;
        if(StringUtils.isNotEmpty(url)) {
            if(url.contains("i.service.example")) {
                enableReportUrl = true;
            } else if(url.contains("turnover.service.example")) {
                enableReportUrl = true;
            }
        }
        // For example, with the allow list on and isNeedStatus false, a url containing
        // "turnover.service.example" returns true and any other url returns false.
        return mTestNetParam.isNeedStatus() || enableReportUrl;
    }


    /**
     * The callback fields are volatile and replaced wholesale by their setters; hooks and
     * checkToken read them at call time, so a null value simply skips forwarding.
     */
    private static volatile IHttpMetricMonitor sMetricCallBack;
    private static volatile ICheckTokenListener mICheckTokenListener;
    private static volatile IHttpRequestPreventDuplicater sRequestPreventDuplicater;
    private static volatile IHttpRequestSender sHttpRequestSender;
    /**
     * Token check switch: 0 means the flag has not been read yet, 1 means the check is on, and -1
     * means the check is off. It is set by checkTokenSwitch.
     */
    private static int mTokenSwitch = 0;
    private static NetOnlineConfig sNetOnlineConfig;
    /**
     * Set as soon as a config is pushed, so getNetworkConfigJson does not replace the pushed value
     * with file contents, even if the push parsed to null.
     */
    private static volatile boolean sNetworkConfigFetched = false;

    public static synchronized void setNetworkConfigJson(String json) {
        sNetworkConfigFetched = true;
        sNetOnlineConfig = JsonParser.parseJsonObject(json, NetOnlineConfig.class);
        // The file write runs on the idle executor, away from the caller's thread. The in-memory
        // config is updated before that write finishes.
        YYTaskExecutor.getDefaultIdleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileStorageUtils.getInstance().saveToFile(true, json, NETWORK_CONFIG_JSON_NAME);
            }
        });
    }

    public static synchronized NetOnlineConfig getNetworkConfigJson() {
        // Loads only when no config has been pushed and nothing is cached. It tries the saved file
        // first, then the local default config for the network BSS code.
        if (!sNetworkConfigFetched && sNetOnlineConfig == null) {
            String json = FileStorageUtils.getInstance().getStrFromFile(true, NETWORK_CONFIG_JSON_NAME);
            LogUtil.i("NetConfigDispatcher", "json = " + json);
            try {
                if (StringUtils.isEmpty(json)) {
                    json = UnifyConfig.INSTANCE.getLocalDefaultConfigJson(BssCode.NETWORK);
                    LogUtil.i("NetConfigDispatcher", "json is null retry parse json = " + json);
                }
                sNetOnlineConfig = JsonParser.parseJsonObject(json, NetOnlineConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure returns null without caching anything, so the next call tries to
                // load again.
                return null;
            }
        }
        return sNetOnlineConfig;
    }

    public static void setHttpMetric(IHttpMetricMonitor callBack) {
        // Replaces any earlier monitor. Passing null stops metric forwarding from the request
        // event listener.
        sMetricCallBack = callBack;
    }

    public static void setCheckTokenListener(ICheckTokenListener l) {
        // With no listener installed, checkToken treats the token as invalid for callbacks that
        // need one.
        mICheckTokenListener = l;
    }

    public static void setRequestPreventDuplicater(IHttpRequestPreventDuplicater duplicater){
        // When set, requests go through the preventer; null sends them straight to _httpReq.
        sRequestPreventDuplicater = duplicater;
    }

    /**
     * Read by the backup url lookup and the retry event listener; while it is null there is no
     * backup url and retry events are only logged.
     */
    private static volatile IHttpRetryCallback sRetryCallBack;

    public static void setHttpRetryCallback(IHttpRetryCallback callback) {
        sRetryCallBack = callback;
    }

    public static AbstractGetBuilder get() {
        // Each builder comes from the NetRequestImpl singleton; the builders below follow the same
        // pattern.
        return NetRequestImpl.getInstance().get();
    }

    public static AbstractPostBuilder post() {
        return NetRequestImpl.getInstance().post();
    }

    public static AbstractPostStringBuilder postString() {
        return NetRequestImpl.getInstance().postString();
    }

    public static AbstractPostJsonBuilder postJson() {
        return NetRequestImpl.getInstance().postJson();
    }

    public static AbstractPostByteProtoBuilder postByteProto() {
        return NetRequestImpl.getInstance().postByteProto();
    }

    public static AbstractPostFileBuilder postFile() {
        return NetRequestImpl.getInstance().postFile();
    }

    /*********************************************************************************网络请求开始***********************************************************/

    public static final int HTTP_GET = 1;
    public static final int HTTP_POST = 2;
    /**
     * Source-retained lint constraint, so only HTTP_GET or HTTP_POST should be passed where
     * RequestType is used.
     */
    @IntDef({HTTP_GET, HTTP_POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType {
    }

    public static <Data> void httpReq(String url,
                                      Map<String, String> param,
                                      @RequestType int type,
                                      INetRespCallback<Data> callback) {
        // Convenience overload with no extra headers.
        httpReq(url, param, type, callback, null);
    }

    static final String CONTENT_TYPE = "Content-Type";
    static final String TEXT_PLAIN_CHARSET_UTF_8 = "text/plain;charset=utf-8";
    static final String APPLICATION_JSON_CHARSET_UTF_8 = "application/json; charset=utf-8";
    static final String APPLICATION_PROTO = "application/proto";

    /**
     * Parsed once and reused for each request that needs these media types.
     */
    static final MediaType TEXT_PLAIN_CHARSET_UTF_8_MediaType = MediaType.parse(TEXT_PLAIN_CHARSET_UTF_8);
    static final MediaType APPLICATION_JSON_CHARSET_UTF_8_MediaType = MediaType.parse(APPLICATION_JSON_CHARSET_UTF_8);
    static final MediaType APPLICATION_PROTO_MediaType = MediaType.parse(APPLICATION_PROTO);

    public static void httpReqPostByteProto(String url, byte[] postContent, Map<String, String> head, INetOriginRespByteArrayHeaderCallback callback) {
        // A map passed in by the caller is itself changed: Content-Type is written into it,
        // replacing any earlier value.
        if (head == null) {
            head = new HashMap<>();
        }
        head.put(CONTENT_TYPE, APPLICATION_PROTO);
        httpReq(url, postContent, null, HTTP_POST, callback, head);
    }

    public static <Data> void httpReqPostString(String url, String postContent, Map<String, String> head, INetRespCallback<Data> callback) {
        if (head == null) {
            head = new HashMap<>();
        }
        head.put(CONTENT_TYPE, TEXT_PLAIN_CHARSET_UTF_8);
        // getBytes() uses the platform default charset, which is UTF-8 on Android and matches the
        // declared header.
        httpReq(url, postContent.getBytes(), null, HTTP_POST, callback, head);
    }

    public static <Data> void httpReqPostForJson(String url, String postContent, Map<String, String> head, INetRespCallback<Data> callback) {
        if (head == null) {
            head = new HashMap<>();
        }
        head.put(CONTENT_TYPE, APPLICATION_JSON_CHARSET_UTF_8);
        httpReq(url, postContent.getBytes(), null, HTTP_POST, callback, head);
    }

    public static <Data> void httpReq(String url,
                                      Map<String, String> param,
                                      @RequestType int type,
                                      INetRespCallback<Data> callback,
                                      Map<String, String> headDataToAdd) {
        // Routes to the shared private overload with no body, so the params become query or form
        // data.
        httpReq(url, null, param, type, callback, headDataToAdd);
    }

    private static <Data> void httpReq(String url,
                                      byte[] postContent,
                                      Map<String, String> param,
                                      @RequestType int type,
                                      INetRespCallback<Data> callback,
                                      Map<String, String> headDataToAdd) {
        // A null url skips the token gate entirely. A false result means the callback has already
        // received the error, so nothing is sent.
        if (url != null && !checkToken(url, callback, headDataToAdd)) {
            return;
        }
        IHttpRequestPreventDuplicater requestPreventDuplicater = sRequestPreventDuplicater;
        if (requestPreventDuplicater != null) {
            // The sender is created on first use and reused. It calls _httpReq directly, so a
            // request sent by the preventer does not pass the token gate a second time.
            if (sHttpRequestSender == null) {
                sHttpRequestSender = new IHttpRequestSender() {
                    @Override
                    public <T> void httpReq(String url, byte[] postContent, Map<String, String> param, int type, INetRespCallback<T> callback, Map<String, String> headDataToAdd) {
                        HttpUtil._httpReq(url, postContent, param, type, callback, headDataToAdd);
                    }
                };
            }
            requestPreventDuplicater.httpReq(url, postContent, param, type, callback, headDataToAdd, sHttpRequestSender);
        } else {
            _httpReq(url, postContent, param, type, callback, headDataToAdd);
        }
    }

    private static <Data> void _httpReq(String url,
                                        byte[] postContent,
                                        Map<String, String> param,
                                        int type,
                                        INetRespCallback<Data> callback,
                                        Map<String, String> headDataToAdd) {
        // Copies into new maps, so later changes downstream do not touch the caller's maps, and
        // null arguments become empty maps.
        Map<String, String> paramReal = new HashMap<>();
        if (param != null) {
            paramReal.putAll(param);
        }
        Map<String, String> headReal = new HashMap<>();
        if (headDataToAdd != null) {
            headReal.putAll(headDataToAdd);
        }
        HttpUtilsKt.Companion.httpReqReal(url, postContent, paramReal, type, callback, headReal);
    }

    private static <Data> boolean checkToken(String url, INetRespCallback<Data> callback, Map<String, String> headDataToAdd) {
        // Blocks only when all of these hold: the callback exists, it needs a token, the check
        // switch is not off, and the token listener is missing or reports an invalid token.
        if (callback != null
                && callback.needToken()
                && checkTokenSwitch()
                && (mICheckTokenListener == null || !mICheckTokenListener.isTokenValid())) {

            // In builds that show the environment settings, a missing listener throws on a worker
            // thread so the problem surfaces loudly.
            if (SystemUtils.isShowEnvSetting()) {
                if (mICheckTokenListener == null) {
                    YYTaskExecutor.execute(() -> {
                        throw new RuntimeException("mICheckTokenListener is null!");
                    });
                }
            }
            MLog.warn(TAG, "token 未有效，http 不能请求:%s", url);
            IllegalStateException tokenError = new IllegalStateException("token 未有效，http 不能请求. " + url + (headDataToAdd == null ? "" : headDataToAdd.toString()));
            // The error, with code 100, is always delivered on the main thread, either directly or
            // by posting to it.
            if (YYTaskExecutor.isMainThread()) {
                callback.onError(new DefaultNullCall(url), tokenError, 100);
            } else {
                YYTaskExecutor.postToMainThread(() -> callback.onError(new DefaultNullCall(url), tokenError, 100));
            }
            // In debuggable builds with a logged-in uid, the token error is also thrown on a
            // worker thread after being logged.
            if (RuntimeContext.sIsDebuggable && AccountUtil.getUid() > 0) {
                MLog.error(TAG, tokenError);
                YYTaskExecutor.execute(() -> {
                    throw tokenError;
                });
            }
            return false;
        }
        return true;
    }

    private static boolean checkTokenSwitch() {
        // For example, with the flag absent the switch stays 0 and the method returns true,
        // reading the flag again next time. A stored true gives -1, so the check stays off; a
        // stored false gives 1.
        if (mTokenSwitch == 0 && SettingFlags.containKey("close_token_check")) {
            mTokenSwitch = SettingFlags.getBoolean("close_token_check", false) ? -1 : 1;
        }
        return mTokenSwitch != -1;
    }

    /**
     * Blocks the calling thread until the call completes. It returns "" when an IOException occurs
     * or the response has no body, and it closes the body in finally.
     */
    public static String httpGetSyncForPing(String url) {
        String result = "";
        Response<ResponseBody> response = null;
        try {
            response = GraceWrapper.getGrace().newCall(new Request.Builder<ResponseBody>() {
            }.url(url)
                    .get()
                    .build()).execute();
            if (response.body() != null) {
                result = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return result;
    }

    /**
     * Builds a generic Type at runtime for parsing. For example, new
     * ParameterizedTypeImpl(List.class, new Type[]{String.class}) describes List<String>. A null
     * args array becomes an empty one, and the owner is null, as for a top-level type.
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        private final Class raw;
        private final Type[] args;

        public ParameterizedTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            // Returns the stored array itself, not a copy.
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }


    public static <Data> void httpReqEx(final String url,
                                        final Object data,
                                        final Map<String, String> params,
                                        @RequestType final int type,
                                        final INetRespCallback<Data> callback) {
        // A non-null data object is turned into JSON inside a task and sent as the "data"
        // parameter. A caller's non-null params map gets that key added to it.
        if (data != null) {
            Runnable command = () -> {
                String jsonStr = JsonParser.toJson(data);
                Map<String, String> paramTemp = params;
                if (paramTemp == null) {
                    paramTemp = new HashMap<>();
                }
                paramTemp.put("data", jsonStr);
                httpReq(url, paramTemp, type, callback);
            };
            // The keynetopenthreadopt flag defaults to true and chooses which executor overload
            // runs the task; in both cases the serialization leaves the caller's thread.
            if (SettingFlags.getBoolean("keynetopenthreadopt", true)) {
                YYTaskExecutor.execute(command, 0, 5);
            } else {
                YYTaskExecutor.execute(command);
            }
        } else {
            // With no data, the request is sent directly on the caller's thread.
            httpReq(url, params, type, callback);
        }
    }

    /**
     * Declared here but never read.
     */
    private static final int ERROR_INFO_MAX_LEN = 200;

    interface IParseDataStatCallBack {
        void onSuccess();

        void onError();
    }

    public static void downloadFile(String url, String path, @NonNull String md5, Callback<File> callback) {
        // The variant with md5 passes the expected hash to GraceWrapper along with the url and the
        // target path.
        GraceWrapper.downloadFile(url,path,md5,callback);
    }

    public static void downloadFile(String url, String path, Callback<File> callback) {
        GraceWrapper.downloadFile(url,path,callback);
    }

    public static void uploadFile(Grace grace,String url, long connectTimeout, long readTimeout, long writeTimeout, Map<String, String> headers, List<MultipartBody.Part> uploadFiles, Callback<String> callback) {
        // Passes the given Grace instance and all three timeouts straight through to
        // GraceWrapper.upload.
        GraceWrapper.upload(grace, url, connectTimeout, readTimeout, writeTimeout, headers, uploadFiles, callback);
    }

}
