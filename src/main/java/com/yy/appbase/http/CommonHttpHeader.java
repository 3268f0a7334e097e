/*
 * Builds and caches the common request headers (app and SDK versions, device, OS, network,
 * language, channel, auth token) for HTTP calls and WebSocket handshakes. The values are gathered
 * lazily into a shared concurrent map the first time an entry point needs them, and a second plain
 * map holds the revenue header set. The static initializer registers a WebSocket header creator
 * that copies the shared map, and a token-validity check. HTTP code calls checkHttpHeaderUpdate or
 * fillHttpHeaderMap, which copy the shared headers, fall back to the token field when the map's
 * token is empty, and drop the token for third-party hosts, images, plain-http downloads and,
 * behind a setting flag, unknown hosts; setters update both maps in place.
 */
package com.yy.appbase.http;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.appbase.AppKeysDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.adapter.netfactory.GraceStreamFetcher;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.okhttp.websocket.HeadersCreator;
import com.yy.base.okhttp.websocket.WsClient;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.AppMetaDataUtil;
import com.yy.base.utils.HardwareUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.URLUtils;
import com.yy.base.utils.VersionUtil;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.grace.Headers;
import com.yy.grace.networkinterceptor.BizScenc;
import com.yy.hiyo.proto.ProtoExtendDelegate;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.ReliableBroadcastStrategy;
import com.yy.hiyo.proto.callback.ICheckTokenListener;
import com.yy.mobile.http.BaseNetwork;
import com.yy.yylite.commonbase.hiido.HiidoUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state is static, so every caller shares one header snapshot; the setters below change what
 * later requests carry, not requests already built.
 */
public class CommonHttpHeader {
    public static final String TAG = "CommonHttpHeader";
    public static final String NOT_REPLACE_CUSTOM_HEADER = "not_replace_custom_header";

    private static final String X_APP_NAME = "X-App-Name";
    private static String appVer;
    private static final String X_APP_VER = "X-App-Ver";
    private static final String X_APP_REAL_VER = "X-App-Real-Ver";
    private static final String X_OSDK_NAME = "X-Osdk-Name";
    private static final String X_OSDK_VER = "X-Osdk-Ver";
    private static final String X_OLA_PARTY_VER = "X-OlaParty-Ver";

    private static final String X_APP_LASTVER = "X-App-LastVer";
    private static String deviceId;
    private static final String X_APP_CHANNEL = "X-App-Channel";
    private static String deviceType;
    private static final String X_DEVICE_ID = "X-DeviceId";
    private static final String X_DEVICE_TYPE = "X-DeviceType";
    private static final String X_CLIENT_NET = "X-Client-Net";
    private static String osType;
    private static final String X_OS_TYPE = "X-OsType";
    private static String osVer;
    private static final String X_OS_VER = "X-Os-Ver";
    private static String lang;
    private static final String X_LANG = "X-Lang";
    /**
     * Volatile because the WebSocket creator, HTTP paths and the token check read it from other
     * threads; it is the fallback whenever the map's token entry is empty.
     */
    private static volatile String authToken = "";
    private static volatile boolean hasLoginedBefore = false;
    public static final String KEY_X_AUTH_TOKEN = "X-Auth-Token";
    private static final String X_AUTH_TOKEN = KEY_X_AUTH_TOKEN;
    private static final String X_SDK_VER = "X-Sdk-Ver";
    private static String sdkVer;

    /**
     * Read once when the class loads; the same value is handed to WsClient and decides whether
     * handshakes add Content-Encoding gzip.
     */
    private static volatile boolean sWsClientGzip = SettingFlags.getBoolean("wsclientgzip", true);

    private static String netType;
    /**
     * Shared header snapshot; a ConcurrentHashMap so setters can replace entries while requests
     * iterate it, but it rejects null values, so every put here relies on the getters returning
     * non-null strings.
     */
    private static final ConcurrentHashMap<String, String> mHeader = new ConcurrentHashMap<>();
    /**
     * Revenue headers use their own key names ("version", "hdid", "machine"...) and are only
     * handed out as copies by getRevenueHeaderMap.
     */
    private static final Map<String, String> mRevenueHeader = new HashMap<>(10);

    private static ICheckTokenListener mCheckTokenListener;
    /**
     * Set to true only after both maps are filled, so a caller seeing true can read the maps
     * without entering the lock.
     */
    private static volatile boolean sHeadersInited = false;

    private static final String X_LAST_SEQID = "X-Last-Seqid";

    static {
        // The creator runs per handshake and copies mHeader, so the gzip, sequence-id and channel
        // entries added here never leak into the shared map.
        WsClient.setHeadersCreator(new HeadersCreator() {
            @Override
            public Headers headers() {
                if (!sHeadersInited) {
                    ensureHeadersInited();
                }
                HashMap<String, String> loginHeaderMap = new HashMap<>(mHeader);
                if (sWsClientGzip) {
                    loginHeaderMap.put("Content-Encoding", "gzip");
                }
                // The map entry can be empty if initialization ran before login while setAuthToken
                // has since filled the field; the field then supplies the token.
                if (StringUtils.isEmpty(loginHeaderMap.get(CommonHttpHeader.X_AUTH_TOKEN))
                    && StringUtils.isNotEmpty(authToken)) {
                    loginHeaderMap.put(CommonHttpHeader.X_AUTH_TOKEN, authToken);
                }
                // With reliable broadcast on, the last seen sequence id is sent (for example 1205
                // becomes "1205") so the server can resume from it.
                if (ReliableBroadcastStrategy.enableReliableBroadcast()) {
                    long seqId = ReliableBroadcastStrategy.getSeqId();
                    loginHeaderMap.put(CommonHttpHeader.X_LAST_SEQID, seqId + "");
                    MLog.debug(CommonHttpHeader.TAG,
                        "enableReliableBroadcast true seqId " + seqId);
                }
                // Re-read on every handshake because an empty channel at init time is left out of
                // mHeader and retried here.
                String channelId = getEncodeChannelId();
                if (StringUtils.isNotEmpty(channelId)) {
                    loginHeaderMap.put(CommonHttpHeader.X_APP_CHANNEL, channelId);
                } else {
                    MLog.info("WsClient head", "X-App-Channel = null");
                }
                return Headers.of(loginHeaderMap);
            }

            @Override
            public String getCurToken() {
                return getAuthToken();
            }
        }, sWsClientGzip);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("LiteApplication", "CommonHttpHeader end");
        }

        // A token counts as valid only when a user id is positive and the token field is
        // non-empty; a uid of 0 with a token still reports invalid.
        mCheckTokenListener = new ICheckTokenListener() {
            @Override
            public boolean isTokenValid() {
                return (AccountUtil.getUid() > 0) && (!TextUtils.isEmpty(authToken));
            }
        };

        ProtoManager.setCheckTokenListener(mCheckTokenListener);
    }

    /**
     * Double-checked initialization: the unlocked check keeps the common path cheap, and the
     * second check inside the lock stops two racing threads from filling the maps twice.
     */
    private static void ensureHeadersInited() {
        if (sHeadersInited) {
            return;
        }

        MLog.info(TAG, "init Headers!");
        synchronized (mHeader) {
            if (sHeadersInited) {
                return;
            }
            mHeader.put(X_APP_NAME, AppKeysDef.getAppName());
            mHeader.put(X_APP_VER, getHagoAppVer());
            mHeader.put(X_APP_REAL_VER, getAppAppVer());
            // The OSDK entries are added only in the party-SDK runtime; elsewhere those keys are
            // absent rather than empty.
            if (RuntimeContext.isHagoPartySdk()) {
                mHeader.put(X_OSDK_NAME, "hago");
                mHeader.put(X_OSDK_VER, getHagoAppVer());
            }
            mHeader.put(X_OLA_PARTY_VER, getAppAppVer());
            mHeader.put(X_APP_LASTVER, RuntimeContext.getLastAppVersion());
            mHeader.put(X_DEVICE_ID, getHagoDeviceId());
            mHeader.put(X_DEVICE_TYPE, getDeviceType());
            mHeader.put(X_CLIENT_NET, getNetType());
            mHeader.put(X_OS_TYPE, getOsType());
            mHeader.put(X_OS_VER, getOsVer());
            mHeader.put(X_LANG, getLang());
            // Before login this stores an empty token; setAuthToken later overwrites it, and the
            // fallbacks cover the gap.
            mHeader.put(X_AUTH_TOKEN, getAuthToken());
            mHeader.put(X_SDK_VER, getSdkVer());
            mHeader.put("X-CpuArch", HardwareUtils.getSimpleFormatCpuArch());
            mHeader.put("X-SimCIso", getSimCountryIso());
            // An empty channel id is skipped because the header would carry no value; the
            // WebSocket creator tries it again.
            String channelId = getEncodeChannelId();
            if (StringUtils.isNotEmpty(channelId)) {
                mHeader.put(X_APP_CHANNEL, channelId);
            } else {
                MLog.info("ensureHeadersInited", "X-App-Channel = null");
            }

            //初始化充值相关的header的map
            mRevenueHeader.put(X_APP_NAME, AppKeysDef.getAppName());
            mRevenueHeader.put("version", getHagoAppVer());
            mRevenueHeader.put(X_APP_REAL_VER, getAppAppVer());
            if (RuntimeContext.isHagoPartySdk()) {
                mRevenueHeader.put(X_OSDK_NAME, "hago");
                mRevenueHeader.put(X_OSDK_VER, getHagoAppVer());
            }
            mRevenueHeader.put(X_OLA_PARTY_VER, getAppAppVer());

            mRevenueHeader.put("X-AppId", String.valueOf(1802));
            mRevenueHeader.put("X-AuthToken", getAuthToken());
            mRevenueHeader.put("X-AuthType", String.valueOf(3));
            mRevenueHeader.put("country", countryCode());
            mRevenueHeader.put("language", languageCode());

            mRevenueHeader.put("stype", "1");
            mRevenueHeader.put("hdid", getHagoDeviceId());
            mRevenueHeader.put("osVersion", getOsVer());
            mRevenueHeader.put("machine", getDeviceType());
            mRevenueHeader.put("X-SimCIso", getSimCountryIso());
            mRevenueHeader.put("packagename", AppKeysDef.getAppPackageName());
            // Written last so no reader sees the flag before both maps are complete.
            sHeadersInited = true;
        }
        MLog.info(TAG, "init Headers end!");

    }

    /**
     * 为HttpUtil设置CheckTokenListener
     */
    public static void setHttpUtilCheckTokenListener() {
        // Only a logged-out state forces initialization here; once logged in, other entry points
        // initialize on first use.
        if (AccountUtil.getUid() <= 0) {
            ensureHeadersInited();
        }
        // The static initializer has normally set the listener already, so the same instance is
        // shared by ProtoManager and HttpUtil.
        if (mCheckTokenListener != null) {
            HttpUtil.setCheckTokenListener(mCheckTokenListener);
        } else {
            mCheckTokenListener = new ICheckTokenListener() {
                @Override
                public boolean isTokenValid() {
                    return (AccountUtil.getUid() > 0) && (!TextUtils.isEmpty(authToken));
                }
            };
            HttpUtil.setCheckTokenListener(mCheckTokenListener);
        }

        MLog.info(TAG, "setHttpUtilCheckTokenListener!");
    }

    private static String encodeChannelId = null;

    /**
     * Caches the URL-encoded channel id after the first non-empty result; while the metadata
     * yields nothing, each call reads and encodes it again.
     */
    private static String getEncodeChannelId() {
        if (StringUtils.isNotEmpty(encodeChannelId)) {
            return encodeChannelId;
        } else {
            String channelId =
                AppMetaDataUtil.getChannelID(RuntimeContext.sApplicationContext);
            encodeChannelId = URLUtils.urlEncoderEncode(channelId);
            return encodeChannelId;
        }
    }

    @NonNull
    public static Map<String, String> getRevenueHeaderMap() {
        if (!sHeadersInited) {
            ensureHeadersInited();
        }
        return new HashMap<>(mRevenueHeader);
    }

    /**
     * @param country 指定国家码覆盖默认的国家码
     */
    @NonNull
    public static Map<String, String> getRevenueHeaderMap(String country) {
        if (!sHeadersInited) {
            ensureHeadersInited();
        }
        Map<String, String> revenueHeaderMap = new HashMap<>(mRevenueHeader);
        if (!TextUtils.isEmpty(country)) {
            revenueHeaderMap.put("country", country.toUpperCase());
        }
        return revenueHeaderMap;
    }

    /**
     * Adds the shared headers to addHeader and names headers to drop in removeHeaders; it returns
     * false for image tags, BaseNetwork request tags, plain-http .pkg or .patch downloads and the
     * tools host shown with environment settings, and true otherwise.
     */
    public static boolean checkHttpHeaderUpdate(String originUrl, String host, Object tag,
                                                Map<String, String> addHeader,
                                                List<String> removeHeaders,
                                                String originHeaderString,
                                                int group) {
        if (!sHeadersInited) {
            ensureHeadersInited();
        }
        String key = null;
        String value = null;
        for (Map.Entry<String, String> entry : mHeader.entrySet()) {
            key = entry.getKey();
            // The token is copied for every group, while the WEB group skips all other common
            // headers; an empty map token is replaced by the field when set, and the warning fires
            // in both cases.
            if (X_AUTH_TOKEN.equals(key)) {
                value = entry.getValue();
                if (StringUtils.isEmpty(value)) {
                    if (StringUtils.isNotEmpty(authToken)) {
                        value = authToken;
                    }
                    warnRequestLoginStatus(originUrl, originHeaderString);
                }
                addHeader.put(key, value);
            } else if (group != BizScenc.WEB.group()) {
                addHeader.put(key, entry.getValue());
            }
        }

        // Third-party host matching comes first; the flag-controlled check for hosts that are not
        // ours applies only to hosts not already listed as third party.
        if (isThirdHost(host)) {
            //请求第三方host时不携带我们的登录token
            removeHeaders.add(X_AUTH_TOKEN);
        } else {
            if (SettingFlags.getBoolean("key_removetoken_by_host", false)) {
                //不是自己的域名时，把token清除
                if (!isOurHost(host)) {
                    removeHeaders.add(X_AUTH_TOKEN);
                    if (RuntimeContext.sIsDebuggable) {
                        MLog.error(TAG, "url: %s is not Hago Host!", originUrl);
                    }
                }
            }
        }

        boolean result = true;
        // These branches can add X-Auth-Token to removeHeaders a second time after the host
        // checks, so the list may hold duplicates.
        if (tag instanceof GraceStreamFetcher.ImageRequestTag) {
            removeHeaders.add(X_AUTH_TOKEN);
            result = false;
            MLog.debug(TAG, "remove X-Auth-Token %s!", "image");
        } else if (tag instanceof BaseNetwork.RequestTag) {
            // For BaseNetwork requests the token is kept on https URLs and removed only on plain
            // http, but the result is false in both cases.
            if (originUrl.startsWith("http://")) {
                removeHeaders.add(X_AUTH_TOKEN);
                MLog.debug(TAG, "remove X-Auth-Token %s!", originUrl);
            }
            result = false;
        } else if (originUrl.startsWith("http://")
            && (originUrl.endsWith(".pkg") || originUrl.endsWith(".patch"))) {
            removeHeaders.add(X_AUTH_TOKEN);
            result = false;
            MLog.debug(TAG, "remove X-Auth-Token %s!", originUrl);
        } else if (SystemUtils.isShowEnvSetting() && originUrl.startsWith("http://project.tools.example")) {
            result = false;
        }
        // Only RPC, service, UDB and normal-login groups get X-Pcid, and only when the delegate
        // returns a non-empty id; the timing logs run only in debuggable builds.
        if (group == BizScenc.HTTP_RPC.group()
            || group == BizScenc.HTTP_SERVICE.group()
            || group == BizScenc.UDB.group()
            || group == BizScenc.NORMAL_LOGIN.group()) {
            long start = -1;
            if (RuntimeContext.sIsDebuggable) {
                start = System.currentTimeMillis();
            }
            String pcid = ProtoExtendDelegate.getPcid();
            if (RuntimeContext.sIsDebuggable) {
                MLog.info(TAG, "start get pcid time " + start + " pcid " + pcid + " url " + originUrl);
            }
            if (StringUtils.isNotEmpty(pcid)) {
                addHeader.put("X-Pcid", pcid);
            }
            if (RuntimeContext.sIsDebuggable) {
                MLog.debug(TAG, "get pcid use time " + (System.currentTimeMillis() - start) + " pcid " + pcid + " url " + originUrl);
            }
        }
        return result;
    }

    /**
     * Unlike checkHttpHeaderUpdate, this writes straight into the caller's map, and putAll
     * replaces any caller entries with the same keys; a null headerMap returns right after
     * initialization.
     */
    public static void fillHttpHeaderMap(String originUrl, Map<String, String> headerMap, Map<String, String> originHeaderMap) {
        if (!sHeadersInited) {
            ensureHeadersInited();
        }

        if (headerMap == null) {
            return;
        }
        headerMap.putAll(mHeader);
        String key = null;
        String value = null;
        // Putting an existing key during this loop only replaces its value, so it does not change
        // the map's structure while it is iterated.
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            key = entry.getKey();
            if (X_AUTH_TOKEN.equals(key)) {
                value = entry.getValue();
                if (StringUtils.isEmpty(value)) {
                    if (StringUtils.isNotEmpty(authToken)) {
                        value = authToken;
                        headerMap.put(key, value);
                    }
                    warnRequestLoginStatus(originUrl, originHeaderMap == null ? "" : originHeaderMap.toString());
                }
            }
        }
        // The host comes from parsing originUrl; if parsing fails, the error is logged and the
        // token stays in the map.
        try {
            URL url = new URL(originUrl);
            String host = url.getHost();
            if (isThirdHost(host)) {
                //请求第三方host时不携带我们的登录token
                headerMap.remove(X_AUTH_TOKEN);
            } else {
                if (SettingFlags.getBoolean("key_removetoken_by_host", false)) {
                    //不是自己的域名时，把token清除
                    if (!isOurHost(url.getHost())) {
                        headerMap.remove(X_AUTH_TOKEN);
                        if (RuntimeContext.sIsDebuggable) {
                            MLog.error(TAG, "url:%s is not Hago Host!", originUrl);
                        }
                    }
                }
            }

        } catch (MalformedURLException e) {
            MLog.error(TAG, e);
        }

    }

    /**
     * Plain suffix match against each non-null THIRD_HOSTS entry, so "img.a.com" matches an entry
     * "a.com"; an empty host is never third party.
     */
    public static boolean isThirdHost(String host) {
        if (StringUtils.isEmpty(host)) {
            return false;
        }

        for (String thirdHost : UriProvider.THIRD_HOSTS) {
            if (thirdHost != null && host.endsWith(thirdHost)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOurHost(String host) {
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        return URLUtils.isOurHost(host);
    }

    /**
     * Runs only in debuggable builds and only when a request's header token was empty: with a
     * positive uid it throws, otherwise it logs https requests outside the login, non-login
     * report, appconfig, uinfo-by-version and boss_config endpoints.
     */
    private static void warnRequestLoginStatus(String originUrl, String originHeaderString) {
        if (RuntimeContext.sIsDebuggable) {
            if (AccountUtil.getUid() > 0) {
                throw new RuntimeException("lllllllllllllllllll:" + originUrl + ", originalHeaders: " + originHeaderString);
            } else {
                if (originUrl != null && originUrl.startsWith("https://")
                    && !originUrl.contains(UriProvider.getLoginHost())
                    && !originUrl.contains(UriProvider.getNonLoginReportUrl())
                    && !originUrl.contains("web/appconfig")
                    && !originUrl.contains("uinfo/get_uinfo_byver")
                    && !originUrl.contains("boss_config/get")) {

                    if (!hasLoginedBefore) {
                        MLog.error("Warn", new RuntimeException("未登录发起了非登录相关的请求:"
                            + originUrl + ", originalHeaders: " + originHeaderString));
                    } else {
                        MLog.error("Warn", new RuntimeException("未登录发起了非登录相关的请求:"
                            + originUrl + ", originalHeaders: " + originHeaderString));
                    }
                }
            }
        }
    }

    /**
     * Returns the fixed version code "41000", used for X-App-Ver, the OSDK version and the revenue
     * "version" key; getHagoAppVerStr gives the dotted form.
     */
    public static String getHagoAppVer() {
        return getHagoAppVerCode();
    }

    private static String getHagoAppVerCode() {
        return "41000";
    }

    public static String getHagoAppVerStr() {
        return "4.10.0";
    }

    /**
     * Cached after the first non-empty value; if the version lookup yields null, the next call
     * tries again and this call returns "".
     */
    public static String getAppAppVer() {
        if (TextUtils.isEmpty(appVer)) {
            appVer = VersionUtil.getLocalVer(RuntimeContext.sApplicationContext).getVersionCodeWithoutSnapshot();
            MLog.info(TAG, "appVer:%s", appVer);
        }
        return appVer != null ? appVer : "";
    }

    /**
     * Same caching as the app version: the device id from HiidoUtils is kept once non-empty, and
     * "" is returned until then.
     */
    public static String getHagoDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = HiidoUtils.getHdid();
            MLog.info(TAG, "device id:%s", deviceId);
        }
        return deviceId != null ? deviceId : "";
    }

    private static String encodeHeadInfo(String info) {
        StringBuffer result = new StringBuffer();
        int l = info.length();
        char c;
        for (int i = 0; i < l; i++) {
            c = info.charAt(i);
            if (c > 31 && c < 127) {
                result.append(c);
            } else {
                result.append(String.format("\\u%04x", (int) c));
            }
        }
        return result.toString();
    }

    /**
     * device type will include Build.MANUFACTURER.
     */
    public static String getDeviceType() {
        if (TextUtils.isEmpty(deviceType)) {
            // Manufacturer and model joined by a space, for example "Acme X1" stays as is, passed
            // through encodeHeadInfo.
            deviceType = encodeHeadInfo(Build.MANUFACTURER +
                " " +
                Build.MODEL);
            // The log runs after 5000 ms and reads the fields at that time, so values not yet
            // computed show as null.
            YYTaskExecutor.execute(new Runnable() {
                public void run() {
                    MLog.error(CommonHttpHeader.TAG,
                        "getDeviceType:%s appVer:%s osVer:%s Lang:%s deviceID:%s sLastVer:%s",
                        deviceType, appVer, osVer, lang, deviceId,
                        RuntimeContext.getLastAppVersion());
                }
            }, 5000L);
        }
        return deviceType != null ? deviceType : "";
    }

    /**
     * Read once from NetworkUtils; later changes arrive through setNetTye, which also updates the
     * shared map.
     */
    private static String getNetType() {
        if (TextUtils.isEmpty(netType)) {
            netType = String.valueOf(NetworkUtils.getNetworkType(RuntimeContext.sApplicationContext));
        }
        return netType != null ? netType : "";
    }

    public static void setNetTye(int type) {
        netType = String.valueOf(type);
        mHeader.put(CommonHttpHeader.X_CLIENT_NET, String.valueOf(netType));
    }

    public static String getOsType() {
        if (TextUtils.isEmpty(osType)) {
            osType = "android";
        }
        return osType;
    }

    public static String getOsVer() {
        if (TextUtils.isEmpty(osVer)) {
            osVer = Build.VERSION.RELEASE;
        }
        return osVer != null ? osVer : "";
    }

    public static String getLang() {
        if (TextUtils.isEmpty(lang)) {
            lang = SystemUtils.getLangAndCountry();
        }

        return lang != null ? lang : "";
    }

    /**
     * Clearing lang forces getLang to read the system locale again before both maps are updated.
     */
    public static void localeChanged() {
        lang = "";
        mHeader.put(X_LANG, getLang());
        mRevenueHeader.put("language", languageCode());
    }

    /**
     * Reads the locale directly instead of clearing it first, then refreshes only X-Lang; the
     * revenue language is left as is.
     */
    private static void resetLangAndCountry() {
        lang = SystemUtils.getLangAndCountry();
        mHeader.put(X_LANG, getLang());
    }

    public static String getAuthToken() {
        return authToken != null ? authToken : "";
    }

    /**
     * Updates the field and both maps together; since mHeader is a ConcurrentHashMap, a null token
     * makes the put throw, so logging out must pass an empty string. Any non-empty token marks
     * that a login happened.
     */
    public static void setAuthToken(String token) {
        authToken = token;
        mHeader.put(X_AUTH_TOKEN, authToken);
        mRevenueHeader.put("X-AuthToken", token);
        if (StringUtils.isNotEmpty(token)) {
            hasLoginedBefore = true;
        }
        if (RuntimeContext.sIsDebuggable) {
            // Only the token length is logged, and only in debuggable builds.
            MLog.info(TAG, " authToken length %d", authToken == null ? 0 : authToken.length());
        }
    }

    public static String getSdkVer() {
        if (TextUtils.isEmpty(sdkVer)) {
            sdkVer = "" + Build.VERSION.SDK_INT;
        }
        return sdkVer != null ? sdkVer : "";
    }

    /**
     * Refreshes the revenue country from the account or system, then the language header through
     * resetLangAndCountry.
     */
    public static void setCountryCode() {
        mRevenueHeader.put("country", countryCode());
        resetLangAndCountry();
    }

    /**
     * Prefers the account's real country and falls back to the system country, uppercased, so "id"
     * becomes "ID"; null from both gives "".
     */
    private static String countryCode() {
        String country = AccountUtil.realCountry();
        if (TextUtils.isEmpty(country)) {
            country = SystemUtils.getHagoCountry();
        }
        if (country == null) {
            country = "";
        } else {
            country = country.toUpperCase();
        }

        return country;
    }

    //sim卡国家码
    private static String getSimCountryIso() {
        return SystemUtils.getSimCountryIso();
    }


    /**
     * Lowercases the system language, so "EN" becomes "en"; null gives "".
     */
    private static String languageCode() {
        String language = SystemUtils.getLang();
        if (language == null) {
            language = "";
        } else {
            language = language.toLowerCase();
        }

        return language;
    }
}
