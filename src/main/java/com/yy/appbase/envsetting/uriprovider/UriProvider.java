/*
 * Central store of server hosts and web-page URLs, switched between the Dev, Product and Test
 * environments and between an origin register host and a backup one. init is the hub. It loads
 * server-assigned hosts persisted in SettingFlags and picks the base hosts for the current
 * environment. It then rebuilds the derived endpoint fields through initUrls, points the websocket
 * at the chosen register host and notifies registered IDomainInterceptor listeners. updateUrl,
 * clearUrl and the two switch methods all funnel back into init, so the static host fields are
 * shared process-wide and only match the environment after init has run. Many of the other methods
 * read the environment at call time and build a page URL from a production or test base plus the
 * query block from appendCommonWebUrlParams.
 */
package com.yy.appbase.envsetting.uriprovider;

import android.text.TextUtils;
import android.widget.Toast;

import com.yy.appbase.AppKeysDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.envsetting.EnvSettingType;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.http.CommonHttpHeader;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.appbase.unifyconfig.config.CustomerServiceDomainConfig;
import com.yy.appbase.unifyconfig.config.UidBelongServiceConfig;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.URLUtils;
import com.yy.hiyo.proto.ProtoManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Holds no instance state. Every member is static, and constructing an instance only sets the
 * proto default URL when running as the party SDK.
 */
public class UriProvider {
    private static final String TAG = "UriProvider";

    /**
     * Keys under which updateUrl persists the server-assigned hosts and idc in SettingFlags. init
     * reads them back and clearUrl removes them.
     */
    private static final String KEY_HAGO_SERVICE_PRE_RELEASE_REGISTER_HOST = "hagoservicepreregisterhost";
    private static final String KEY_HAGO_SERVICE_REGISTER_HOST = "hago_service_register_host";
    private static final String KEY_HAGO_SERVICE_REGISTER_HOST_BACKUP = "hago_service_register_host_back";
    private static final String KEY_HAGO_SERVICE_LOCAL_HOST = "hago_service_local_host";
    private static final String KEY_HAGO_IDC = "hago_service_idc";
    private static final String KEY_HAGO_WEBGAME_HOST = "hago_webgame_host";
    private static final String KEY_HAGO_TURNOVER_HOST= "hago_turnover_host";

    /**
     * Product and test values for IHAGO_HOST. init picks one per environment, and Dev takes the
     * test one.
     */
    private static final String IHAGO_HOST_PRODUCT = "https://i.ihago.net";
    /**
     * In the getters below, DEV_HAGO_NET serves as the production web base; Dev and Test usually
     * switch to a test base instead.
     */
    public static final String DEV_HAGO_NET = "https://www.ihago.net";
    public static final String DEFAULT_MAIN_HOST_SUFFIX = ".ihago.net";
    private static final String IHAGO_HOST_TEST = "https://i-test.ihago.net";
    public static final String DEFAULT_WEB_MAIN_HOST_WITH_HTTPS_PREFIX = DEV_HAGO_NET;

    /**
     * Mutable login base ending in /uaas. Product and Test init reset it on every run, Dev init
     * leaves it unchanged, and updateLoginDomain replaces it.
     */
    private static String LOGIN_HOST = "https://i.ihago.net/uaas";

    /**
     * Startup defaults that the field initializers further down are built from. Each init
     * reassigns both.
     */
    private static String IKXD_SVR_HOST = "https://service.ihago.net";
    private static String IKXD_API_HOST = "https://api.ihago.net";

    /**
     * Returned by getHost and used by the report URLs. init sets it to the test value for Dev and
     * Test and to the production value for Product.
     */
    private static String IHAGO_HOST = IHAGO_HOST_PRODUCT;

    /**
     * Paths for the two game-list endpoints; initUrls prefixes each with IKXD_API_HOST.
     */
    private static String PATH_GETGAMELIST_A = "/gameMeta/getGameListA"; //首页流行，我的，游戏面板
    private static String PATH_GETGAMELIST_B = "/gameMeta/go/getGameListB"; //语音房和IM的游戏面板

    /**
     * getRevenueHost returns this for Product and REVENUE_HOST_TEST for Dev and Test.
     */
    private static final String REVENUE_HOST = "turnover.ihago.net";
    private static String REVENUE_HOST_TEST = DebugTestUriProvider.REVENUE_OLA_PARTY_HOST_TEST;

    //管理Host 切换等 辅助属性
    private static volatile String sLocalHost = null;
    /**
     * Register hosts loaded by init from SettingFlags. When the stored set is incomplete they are
     * set back to null in memory only.
     */
    private static volatile String sRegisterHostOrigin = null;
    private static volatile String sRegisterHostBackUp = null;
    private static volatile String sPreReleaseRegisterHost = null;
    /**
     * Stays -1 until init first runs. It must be above zero for hasUpdateUrl to accept the stored
     * hosts.
     */
    private static volatile int    sRegisterIdc  = -1;
    /**
     * Written by init and updateUrl. Volatile, so a write on one thread is seen by readers on
     * another.
     */
    private static volatile String sWebGameHost = null;

    //Turnover Host 切换等 辅助属性
    private static volatile String sTurnoverHost = null;

    //default
    private static volatile boolean sUseRegisterHostBackUpNormal = false;
    /**
     * The backup-channel flags live only in memory. init never resets them, so a switch survives
     * re-initialisation but is not persisted.
     */
    private static volatile boolean sUseRegisterHostBackUpWs     = false;

    /**
     * Created at class load. init hands it the environment before doing anything else, and
     * getDomain uses it as the fallback.
     */
    private static DefaultServiceIdc sDefaultServiceIdc = new DefaultServiceIdc();

    public static final String TERMS_OF_SERVICE = "https://www.ihago.net/a/license/nt-user-policy-android.html";
    public static final String PRIVACY_POLICY = "https://www.ihago.net/a/license/nt-register-policy-android.html";
    public static final String FEEDBACK_POST_NEW_URL = "https://imobfeedback.duowan.com/userFeedbackSec";
    public static final String FEEDBACK_POST_OLD_URL = "https://isoda-inforeceiver.duowan.com/userFeedback";

    /**
     * In SDK mode an instance repoints the proto default URL to the production open API; outside
     * SDK mode the constructor does nothing.
     */
    public UriProvider() {
        if (RuntimeContext.isHagoPartySdk()) {
            ProtoManager.setDefaultUrl("https://openapi-863.ihago.net");
        }
    }

    /**
     * Rebuilds all host-dependent state for one environment. It is meant to be called repeatedly:
     * each run reloads from SettingFlags and reassigns every derived field, which is how
     * updateUrl, clearUrl and the switch methods apply their changes.
     */
    public static void init(EnvSettingType uriSetting) {
        // Runs first so that getDomain's fallback already reflects the new environment by the time
        // listeners are notified.
        sDefaultServiceIdc.init(uriSetting);
        // Reload the register hosts and idc persisted by updateUrl. Without a complete stored set,
        // hasUpdateUrl is false and the environment defaults apply.
        sLocalHost = SettingFlags.getStringValue(KEY_HAGO_SERVICE_LOCAL_HOST);
        sRegisterHostOrigin = SettingFlags.getStringValue(KEY_HAGO_SERVICE_REGISTER_HOST);
        sRegisterHostBackUp = SettingFlags.getStringValue(KEY_HAGO_SERVICE_REGISTER_HOST_BACKUP);
        sPreReleaseRegisterHost = SettingFlags.getStringValue(KEY_HAGO_SERVICE_PRE_RELEASE_REGISTER_HOST);
        // sRegisterIdc must end up positive for the stored hosts to count; see hasUpdateUrl.
        sRegisterIdc = SettingFlags.getIntValue(KEY_HAGO_IDC);
        sWebGameHost = SettingFlags.getStringValue(KEY_HAGO_WEBGAME_HOST);
        sTurnoverHost = SettingFlags.getStringValue(KEY_HAGO_TURNOVER_HOST);

        MLog.info(TAG, "env:%s", uriSetting);
        // In SDK mode each branch also repoints the proto default URL. An environment matching
        // none of the three branches leaves the base hosts as they were.
        if(uriSetting == EnvSettingType.Dev) {
            //test global domain for dev
            if (RuntimeContext.isHagoPartySdk()) {
                ProtoManager.setDefaultUrl("https://openapi-test-863.ihago.net");
            }
            initDevUri();
        } else if(uriSetting == EnvSettingType.Product) {
            //production global domain for product
            if (RuntimeContext.isHagoPartySdk()) {
                ProtoManager.setDefaultUrl("https://openapi-863.ihago.net");
            }

            initProductUri();
        } else if(uriSetting == EnvSettingType.Test) {
            //test global domain for test
            if (RuntimeContext.isHagoPartySdk()) {
                ProtoManager.setDefaultUrl("https://openapi-test-863.ihago.net");
            }

            initTestUri();
        }

        // Must follow the environment branch, because initUrls concatenates the freshly chosen
        // LOGIN_HOST, IKXD_API_HOST and IKXD_SVR_HOST into the endpoint fields.
        initUrls();

        String registerWsHostToUse = null;


        // The websocket host is only derived when a complete register set is stored.
        if (hasUpdateUrl()) {
            registerWsHostToUse = getWsRegisterHost();

        } else {
            // This clearing runs after the initXUri call above has already read these fields. It
            // drops partial data in memory so that getBackupUrl, getNeedUseHostList and
            // inUseDnsHostList stop seeing it; the SettingFlags values are not removed.
            sRegisterHostOrigin = null;
            sPreReleaseRegisterHost = null;
            sRegisterHostBackUp = null;
        }


        // 有可用的 register Host 时更新 webSocket 域名
        if (StringUtils.isNotEmpty(registerWsHostToUse)) {
            if(uriSetting == EnvSettingType.Dev){
                registerWsHostToUse = "ws://" + registerWsHostToUse;
            }
            ProtoManager.updateWsUrl(registerWsHostToUse);
        }

        // Listeners run last so they observe the fully rebuilt hosts and endpoint fields.
        notifyEnvUpdate();
    }


    /**
     * Created on the first registration by setDomainInterceptor; null means no listener has been
     * added yet.
     */
    private static volatile ArrayList<IDomainInterceptor> sDomainInterceptors;


    /**
     * Synchronized on the class like setDomainInterceptor, so the list is not modified while it is
     * iterated. Listeners are called in registration order, on the thread that ran init.
     */
    private static synchronized void notifyEnvUpdate() {
        if (sDomainInterceptors != null) {
            for (IDomainInterceptor iDomainInterceptor : sDomainInterceptors) {
                iDomainInterceptor.onEnvUpdate();
            }

        }
    }


    /**
     * Turns on backup use for the chosen channels (ws for the websocket, normal for HTTP) and
     * re-runs init so the hosts and endpoints follow. A false argument leaves that channel's flag
     * as it was; it does not reset it.
     */
    public static void switchToRegisterHostBackUp(boolean ws, boolean normal ) {
        if (normal) {
            sUseRegisterHostBackUpNormal = true;
        }

        if (ws) {
            sUseRegisterHostBackUpWs = true;
        }

        init(EnvSettings.instance().getUriSettingValue());
    }

    /**
     * Mirror of switchToRegisterHostBackUp: it clears the chosen flags and re-runs init. A false
     * argument keeps that channel's current setting.
     */
    public static void switchToRegisterHostOrigin(boolean ws, boolean normal) {
        if (normal) {
            sUseRegisterHostBackUpNormal = false;
        }

        if (ws) {
            sUseRegisterHostBackUpWs = false;
        }


        init(EnvSettings.instance().getUriSettingValue());
    }


    public static boolean isUseRegisterHostBackUpNormal() {
        return sUseRegisterHostBackUpNormal ;
    }

    public static boolean isUseRegisterHostBackUpWs() {
        return sUseRegisterHostBackUpWs;
    }

    /**
     * Raw loaded values that ignore the backup flags. Both are null after an init that found no
     * complete stored register set.
     */
    public static String getRegisterHostOrigin() {
        return sRegisterHostOrigin;
    }

    public static String getRegisterHostBackUp() {
        return sRegisterHostBackUp;
    }

    /**
     * True only when the loaded origin host starts with the literal prefix checked here; a null
     * origin gives false.
     */
    public static boolean isMainServerIndonesia() {
        boolean isIndonesia = false;

        if (sRegisterHostOrigin != null && sRegisterHostOrigin.startsWith("i-863")) {
            isIndonesia = true;
        }
        return isIndonesia;
    }

    /**
     * Produces an alternate URL to retry a request with, or null when none applies. Empty input,
     * the disabled switch and ping URLs return null first. After that the first matching rule
     * wins: origin to backup, backup to origin, then revenue host to proxy host.
     */
    public static String getBackupUrl(String originUrl) {

        if(StringUtils.isEmpty(originUrl)){
            return null;
        }


        // A SettingFlags switch that counts as true when unset. Turning it off disables every
        // rewrite below, the revenue one included.
        if (!SettingFlags.getBoolean("normalhttpproxyback", true)) {
            //backup 检查开关
            return null;
        }

        // 不做Ping包备份
        if (originUrl.endsWith("/d/_ping")) {
            return null;
        }

        // Depends on the environment: the test revenue host for Dev and Test, the production one
        // otherwise.
        String revenueHost = getRevenueHost();

        boolean backupUrlEmpty = StringUtils.isEmpty(sRegisterHostBackUp);
        boolean urlEmpty = StringUtils.isEmpty(sRegisterHostOrigin);
        boolean revenueHostEmpty = StringUtils.isEmpty(revenueHost);

        // if http:// + 域名，替换成备份域名
        if (!urlEmpty && !backupUrlEmpty && originUrl.startsWith("https://" + sRegisterHostOrigin)) {
            return originUrl.replace("https://" + sRegisterHostOrigin, "https://" +sRegisterHostBackUp);
        } else if (!urlEmpty && !backupUrlEmpty && originUrl.startsWith("http://" + sRegisterHostOrigin)) {
            return originUrl.replace("http://" + sRegisterHostOrigin, "http://" +sRegisterHostBackUp);
        } else if (!backupUrlEmpty && originUrl.startsWith("https://" + sRegisterHostBackUp)) {
            // Backup back to origin, so repeated calls alternate a URL between the two hosts.
            // These two branches check only that the backup is non-empty.
            return originUrl.replace("https://" + sRegisterHostBackUp, "https://" +sRegisterHostOrigin);
        } else if (!backupUrlEmpty && originUrl.startsWith("http://" + sRegisterHostBackUp)) {
            return originUrl.replace("http://" + sRegisterHostBackUp, "http://" +sRegisterHostOrigin);
        } else if (!revenueHostEmpty && originUrl.startsWith("http") && originUrl.contains(revenueHost)) {
            //支付对应接口 作为 backup
            try {
                // This branch matches any http(s) URL that contains the revenue host anywhere. The
                // real host is parsed from the URL so that a prefixed subdomain is replaced whole.
                // If parsing yields an empty host, the bare revenue host is used.
                URL originUri = new URL(originUrl);
                String actualHost = originUri.getHost();
                if (StringUtils.isEmpty(actualHost)) {
                    actualHost = revenueHost;
                }

                // The fixed proxy host is passed through URLUtils.replaceHost. If it comes back
                // unchanged, there is no backup; only a rewritten host is substituted.
                String tempUrl = "proxy-turnover.ihago.net";
                String proxyUrl = URLUtils.replaceHost(tempUrl);
                if (StringUtils.equal(proxyUrl, tempUrl)) {
                    //需要替换的Host被过滤了
                    return null;
                } else {
                    // replaceFirst reads actualHost as a regular expression, so its dots match any
                    // character. Only the first match is swapped for the proxy host.
                    return originUrl.replaceFirst(actualHost, proxyUrl);
                }
            } catch (Exception ex) {
                // Any failure, such as a malformed URL, is printed, and the method falls through
                // to return null.
                ex.printStackTrace();
            }

        }

        return null;
    }



    /**
     * A stored register set counts only when the local host and the origin host are non-empty and
     * the idc is positive. The backup and pre-release hosts are optional.
     */
    private static boolean hasUpdateUrl() {
        return !TextUtils.isEmpty(sLocalHost) && !TextUtils.isEmpty(sRegisterHostOrigin) && sRegisterIdc > 0;
    }



    /**
     * Public alias of hasUpdateUrl. It reads the in-memory fields, so it gives false after init
     * has cleared them.
     */
    public static boolean hasRegisterHost() {
        return hasUpdateUrl();
    }

    // 需要更新webgame host
    public static void updateUrl(String localHost, String preRegisterHost, String registerHost, String registerHostBackUp,
                                 int idc, String webGameHost, String turnoverHost) {

        // Rejects the register part when the register host or local host is empty, or the idc is
        // not positive. The rejection is logged, and nothing register-related is stored or
        // re-initialised.
        if (TextUtils.isEmpty(registerHost) || TextUtils.isEmpty(localHost) || idc <= 0) {
            MLog.error(TAG, "parse host error:" + registerHost + idc);
        } else {
            // Persist before calling init, because init reads these values back from SettingFlags
            // rather than from the arguments.
            SettingFlags.setStringValue(KEY_HAGO_SERVICE_PRE_RELEASE_REGISTER_HOST, preRegisterHost);
            SettingFlags.setStringValue(KEY_HAGO_SERVICE_REGISTER_HOST, registerHost);
            SettingFlags.setStringValue(KEY_HAGO_SERVICE_LOCAL_HOST, localHost);
            SettingFlags.setStringValue(KEY_HAGO_SERVICE_REGISTER_HOST_BACKUP, registerHostBackUp);
            SettingFlags.setIntValue(KEY_HAGO_IDC, idc);

            MLog.info(TAG, "registerHost:" + registerHost + "\n"
                    + " localHost:"+ localHost + "\n" + " idc:" + idc);

            init(EnvSettings.instance().getUriSettingValue());
        }
        // The web game and turnover hosts are stored even when the register part was rejected
        // above.
        SettingFlags.setStringValue(KEY_HAGO_WEBGAME_HOST, webGameHost);
        SettingFlags.setStringValue(KEY_HAGO_TURNOVER_HOST, turnoverHost);
        // Assigned directly, because the init call above ran before these keys were written and so
        // loaded the older values.
        sWebGameHost = webGameHost;
        sTurnoverHost = turnoverHost;
        MLog.info(TAG, "update web game host:%s, turnoverHost: %s", webGameHost, turnoverHost);
    }

    /**
     * Removes all seven persisted keys, then re-runs init so the in-memory hosts are reloaded from
     * the emptied store.
     */
    public static void clearUrl() {
        SettingFlags.removeKey(KEY_HAGO_SERVICE_PRE_RELEASE_REGISTER_HOST);
        SettingFlags.removeKey(KEY_HAGO_SERVICE_REGISTER_HOST);
        SettingFlags.removeKey(KEY_HAGO_SERVICE_LOCAL_HOST);
        SettingFlags.removeKey(KEY_HAGO_SERVICE_REGISTER_HOST_BACKUP);
        SettingFlags.removeKey(KEY_HAGO_IDC);
        SettingFlags.removeKey(KEY_HAGO_WEBGAME_HOST);
        SettingFlags.removeKey(KEY_HAGO_TURNOVER_HOST);

        init(EnvSettings.instance().getUriSettingValue());
    }


    /**
     * HTTP register host: the backup when the normal-channel flag is on and a backup exists,
     * otherwise the origin, which may be null.
     */
    public static String getRegisterHost() {
        if (sUseRegisterHostBackUpNormal && StringUtils.isNotEmpty(sRegisterHostBackUp)) {
            return sRegisterHostBackUp;
        }
        return sRegisterHostOrigin;
    }


    /**
     * Websocket host choice. The backup wins only when the pre-release host equals the origin, the
     * ws flag is on and a backup exists. Otherwise a non-empty pre-release host is preferred, then
     * the origin. Example: pre-release P, origin O and backup B with the flag on gives P; if P
     * equals O it gives B.
     */
    private static String getWsRegisterHost(){
        if (StringUtils.equal(sPreReleaseRegisterHost, sRegisterHostOrigin)
                && sUseRegisterHostBackUpWs
                && StringUtils.isNotEmpty(sRegisterHostBackUp)) {
            return sRegisterHostBackUp;
        }

        if (StringUtils.isNotEmpty(sPreReleaseRegisterHost)) {
            return sPreReleaseRegisterHost;
        }

        return sRegisterHostOrigin;
    }
    /**
     * Last value written by init or updateUrl; may be null.
     */
    public static String getWebGameHost() {
        return sWebGameHost;
    }

    /**
     * Candidate hosts to connect to early: the in-use list plus the raw stored register values,
     * with duplicates removed.
     */
    public static ArrayList<String> getPreConnectionHostList(){
        ArrayList<String> hosts = new ArrayList<>(getNeedUseHostList());
        // Read straight from SettingFlags rather than from the in-memory fields, so stored hosts
        // are included even after init cleared them. They are added without an emptiness check.
        String  preReleaseHost = SettingFlags.getStringValue(KEY_HAGO_SERVICE_PRE_RELEASE_REGISTER_HOST);
        String  registerHost = SettingFlags.getStringValue(KEY_HAGO_SERVICE_REGISTER_HOST);
        String  localHost = SettingFlags.getStringValue(KEY_HAGO_SERVICE_LOCAL_HOST);
        String  registerBackup = SettingFlags.getStringValue(KEY_HAGO_SERVICE_REGISTER_HOST_BACKUP);
        // 此处我们将可能联接的地址全部加入，去重后返回
        hosts.add(preReleaseHost);
        hosts.add(registerHost);
        hosts.add(localHost);
        hosts.add(registerBackup);

        MLog.debug(TAG, "before PreConnection HostList " + hosts.toString());
        // LinkedHashSet drops duplicates and keeps first-seen order. For example, [L, W, O, B]
        // followed by [P, O, X, B] becomes [L, W, O, B, P, X].
        LinkedHashSet<String> set = new LinkedHashSet<>(hosts.size());
        set.addAll(hosts);
        hosts.clear();
        hosts.addAll(set);
        MLog.debug(TAG, "after PreConnection HostList " + hosts.toString());
        return hosts;
    }

    //获取需要使用的域名列表
    public static ArrayList<String> getNeedUseHostList() {
        // Bare host names without a scheme, in a fixed order: the login host, the fixed web host,
        // then whichever of origin, backup and pre-release are set. Duplicates are not removed
        // here.
        ArrayList<String> hosts = new ArrayList<>();

        /*
         * 请确保上面是https://, 并且最后没有/
         */
        String loginHost = null;
        if(LOGIN_HOST != null){
            loginHost = LOGIN_HOST.replace("/uaas", "");
            hosts.add(getHostInner(loginHost));
        }

        hosts.add("www.ihago.net");

        if (StringUtils.isNotEmpty(sRegisterHostOrigin)) {
            hosts.add(sRegisterHostOrigin);
        }

        if (StringUtils.isNotEmpty(sRegisterHostBackUp)){
            hosts.add(sRegisterHostBackUp);
        }

        if (StringUtils.isNotEmpty(sPreReleaseRegisterHost)){
            hosts.add(sPreReleaseRegisterHost);
        }

        // getIdc reads SettingFlags directly, so this follows the stored idc even when init has
        // cleared the in-memory register hosts.
        if (getIdc() == 863) {
            String revenue = "yjd-turnover.ihago.net";
            hosts.add(revenue);
        }

        return hosts;
    }

    //只接受在使用列表中的host
    public static boolean inUseDnsHostList(String hostName) {
        // Accepts a name equal to a loaded register host or to the login value, then defers to
        // URLUtils.isOurHost. Each check here is an exact string comparison.
        if (StringUtils.equal(hostName, sRegisterHostOrigin)) {
            return true;
        }

        if (StringUtils.equal(hostName, sRegisterHostBackUp)) {
            return true;
        }

        if (StringUtils.equal(hostName, sPreReleaseRegisterHost)) {
            return true;
        }

        if (StringUtils.equal(hostName, getHostInner(LOGIN_HOST))) {
            return true;
        }

        if (URLUtils.isOurHost(hostName)) {
            return true;
        }

        return false;
    }

    private static String getHostInner(String url) {
        if (StringUtils.isNotEmpty(url)) {
            if (url.startsWith("https://")) {
                return url.substring("https://".length());
            } else {
                return url.substring("http://".length());
            }
        } else {
            return "";
        }
    }

    private static void initDevUri() {

        if (hasUpdateUrl()) {
            String host = getRegisterHost();
            int idc = sRegisterIdc;

            IKXD_SVR_HOST = "http://" + host;
            IKXD_API_HOST = "http://" + host;
            SHORT_URL_SERVICE_URL = "http://" + host + "/d/_gen?url=";
            // The register branch builds the boss base from IKXD_SVR_HOST, and the fallback builds
            // it from IKXD_API_HOST. Both append BOSS_URL_SUFFIX.
            BOSS_URL_BASE = IKXD_SVR_HOST + BOSS_URL_SUFFIX;

            MLog.info(TAG, "updateUrl success,host:" + host + " idc:" + idc);
        } else {
            IKXD_SVR_HOST = DebugDevUriProver.IKXD_SVR_HOST;
            IKXD_API_HOST = DebugDevUriProver.IKXD_API_HOST;
            SHORT_URL_SERVICE_URL = DebugDevUriProver.SHORT_URL_SERVICE_URL;
            BOSS_URL_BASE = IKXD_API_HOST + BOSS_URL_SUFFIX;
        }

        // These web preload URLs are set whatever the register state; the prerequest one comes
        // from the Test provider.
        WEB_PRELOAD_CONFIG_URL = DebugDevUriProver.WEB_PRELOAD_CONFIG_URL;
        WEB_PRELOAD_PATCH_CONFIG_URL = DebugDevUriProver.WEB_PRELOAD_PATCH_CONFIG_URL;
        WEB_PREREQUEST_CONFIG_URL = DebugTestUriProvider.WEB_PREREQUEST_CONFIG_URL;

        IHAGO_HOST = IHAGO_HOST_TEST;
    }

    /**
     * Production counterpart of initDevUri, over https. LOGIN_HOST is reset to the production
     * login base on every run, which discards any updateLoginDomain override.
     */
    private static void initProductUri() {

        if (hasUpdateUrl()) {
            String host = getRegisterHost();
            int idc = sRegisterIdc;
            IKXD_SVR_HOST = "https://" + host;
            LOGIN_HOST = "https://i.ihago.net/uaas";
            IKXD_API_HOST = "https://" + host;
            SHORT_URL_SERVICE_URL = "https://" + host + "/d/_gen?url=";
            BOSS_URL_BASE = IKXD_SVR_HOST + BOSS_URL_SUFFIX;

            MLog.info(TAG, "updateUrl success,host:" + host + " idc:" + idc);
        } else {
            // Without a stored register set, fixed production service and API hosts are used.
            IKXD_SVR_HOST = "https://service.ihago.net";
            LOGIN_HOST = "https://i.ihago.net/uaas";

            IKXD_API_HOST = "https://api.ihago.net";
            SHORT_URL_SERVICE_URL = "https://d.ihago.net/_gen?url=";
            // Here the boss base ends in /appconfig with no BOSS_URL_SUFFIX, unlike the other
            // branches.
            BOSS_URL_BASE = IKXD_API_HOST + "/appconfig";
        }
        WEB_PRELOAD_CONFIG_URL = "https://webapi.ihago.net/app/config";
        WEB_PRELOAD_PATCH_CONFIG_URL = "https://webapi.ihago.net/app/patchConfig";
        WEB_PREREQUEST_CONFIG_URL = "https://webapi.ihago.net/app/prefetchConfig";

        IHAGO_HOST = IHAGO_HOST_PRODUCT;
    }

    /**
     * Test counterpart over https. It also resets LOGIN_HOST to the test login base on every run,
     * and its fallbacks come from DebugTestUriProvider.
     */
    private static void initTestUri() {
        if (hasUpdateUrl()) {
            String host = getRegisterHost();
            int idc = sRegisterIdc;

            IKXD_SVR_HOST = "https://" + host;
            IKXD_API_HOST = "https://" + host;
            LOGIN_HOST = "https://i-test.ihago.net/uaas";

            SHORT_URL_SERVICE_URL = "https://" + host + "/d/_gen?url=";
            BOSS_URL_BASE = IKXD_SVR_HOST + BOSS_URL_SUFFIX;

            MLog.info(TAG, "updateUrl success,host:" + host + " idc:" + idc);
        } else {
            IKXD_SVR_HOST = DebugTestUriProvider.IKXD_SVR_HOST;
            LOGIN_HOST = "https://i-test.ihago.net/uaas";

            IKXD_API_HOST = DebugTestUriProvider.IKXD_API_HOST;

            SHORT_URL_SERVICE_URL = DebugTestUriProvider.SHORT_URL_SERVICE_URL;
            BOSS_URL_BASE = IKXD_API_HOST + BOSS_URL_SUFFIX;
        }
        WEB_PRELOAD_CONFIG_URL = DebugTestUriProvider.WEB_PRELOAD_CONFIG_URL;
        WEB_PRELOAD_PATCH_CONFIG_URL = DebugTestUriProvider.WEB_PRELOAD_PATCH_CONFIG_URL;
        WEB_PREREQUEST_CONFIG_URL = DebugTestUriProvider.WEB_PREREQUEST_CONFIG_URL;

        IHAGO_HOST = IHAGO_HOST_TEST;
    }

    // 根据当前 LOGIN_HOST 重建登录相关地址
    private static void initLoginUrls() {
        // Called by initUrls and by updateLoginDomain, so it must run once LOGIN_HOST is settled.
        // Every field here derives from LOGIN_HOST except LoginReportLocation, which uses
        // IKXD_SVR_HOST.
        LoginSMSRequest = LOGIN_HOST + "/sms/sendCode";
        LoginWithSMSCode = LOGIN_HOST + "/login/smsAuth";
        LoginRefreshAuth = LOGIN_HOST + "/login/refreshAuth";
        LoginReportAnti = LOGIN_HOST + "/anti/report";
        LoginWithThirdPlatform = LOGIN_HOST + "/login/thirdpartyAuth";
        LoginBindThirdPlatform = LOGIN_HOST + "/bind/thirdpartyBind";
        LoginOlaPartyAuthApp = LOGIN_HOST + "/login/authApp";
        LoginQueryThirdPlatform = LOGIN_HOST + "/bind/getThirdpartyInfo";
        LoginReportLocation = IKXD_SVR_HOST + "/uinfo/login";
        LoginWhatsappRequest = LOGIN_HOST + "/sms/needWhatsapp";
        LoginGuestAuth = LOGIN_HOST + "/login/guestAuth";
        LoginWithPwd = LOGIN_HOST + "/login/passwordAuth";
        LoginSetPwd = LOGIN_HOST + "/login/setPassowrd";
        LoginResetPwd = LOGIN_HOST + "/login/resetPassowrd";
        UAAS_TRANSN_OPENID = LOGIN_HOST + "/service/batchGetUidByOpenid";
    }

    // 根据当前 Host 重建业务接口地址
    private static void initUrls() {
        // Login endpoints first, then the business endpoints. A field not reassigned here keeps
        // its declaration-time value, which was built from the startup host defaults.
        initLoginUrls();
        // Game endpoints use IKXD_API_HOST, while user, like, relation and album endpoints use
        // IKXD_SVR_HOST. A stored register host sets both to the same value, so they can differ
        // only in the fallback branches.
        API_GAME_MASTER = IKXD_API_HOST + "/gameInfo/getGameMaster";
        GAME_HISTORY = IKXD_API_HOST + "/gameInfo/getUserMostPlayGames";
        MULTI_USER_GAME_HISTORY = IKXD_API_HOST + "/gameInfo/getUserGameRecordData";
        GET_USER_INFO = IKXD_SVR_HOST + "/uinfo/get_uinfo_byver";
        UPDATE_USER_INFO = IKXD_SVR_HOST + "/uinfo/update_uinfo";
        GET_LIKE_LIST = IKXD_SVR_HOST + "/like/get_liked_user?data=";
        GET_LIKE_COUNT = IKXD_SVR_HOST + "/like/get_like_num";
        GET_MY_LIKE_LIST = IKXD_SVR_HOST + "/like/get_admirers";
        LIKE_CLICK = IKXD_SVR_HOST + "/like/like_one";
        GET_LIKE_STATUS = IKXD_SVR_HOST + "/like/get_like_stat";
        GET_RELATIONSHIP = IKXD_SVR_HOST + "/relation/check_relation";
        REMOVE_FRIEND = IKXD_SVR_HOST + "/relation/remove_friend";
        BLOCK = IKXD_SVR_HOST + "/relation/add_black_list";
        UNBLOCK = IKXD_SVR_HOST + "/relation/remove_black_list";
        UPDATE_AVATAR = IKXD_SVR_HOST + "/uinfo/update_avatar";
        UPDATE_ALBUM = IKXD_SVR_HOST + "/ualbum/user_album/update";
        GET_ALBUM = IKXD_SVR_HOST + "/ualbum/user_album/get";
        GET_BLACK_LIST = IKXD_SVR_HOST + "/relation/get_black_list";
        GAME_MASTER = IKXD_API_HOST + "/gameInfo/isMaster";
        SET_LOCATION_PRIVACY = IKXD_SVR_HOST + "/uinfo/hide_location";
        GAME_RESULT_POST = IKXD_API_HOST + "/gameRoom/report";
        GAME_JOIN_POST = IKXD_API_HOST + "/gameRoom/join";
        GAME_MATCH_POST = IKXD_API_HOST + "/gameRoom/match";
        GAME_LEAVE_POST = IKXD_API_HOST + "/gameRoom/leave";
        GAME_FORCEEXIT_POST = IKXD_API_HOST + "/gameRoom/forceExit";
        GAME_GET_GAME_WIN_DATA = IKXD_API_HOST + "/gameInfo/middlePageInfo";
        GAME_RESULT_LIKE = IKXD_API_HOST + "/like/glike_one";
        HOME_DATA_LIST = IKXD_API_HOST + PATH_GETGAMELIST_A;
        HOME_DATA_LIST_B = IKXD_API_HOST + PATH_GETGAMELIST_B;
        GAME_ONLINE_COUNT = IKXD_API_HOST + "/gameInfo/getOnlineCount";
        GAME_FRIEND_WIN = IKXD_API_HOST + "/gameInfo/getFriendWinInfo";
        GAME_USER_WIN = IKXD_API_HOST + "/gameInfo/getDayWinInfo";
        GAME_USER_PK = IKXD_API_HOST + "/gameInfo/getCurrentPKInfo";
        HOME_NEW_GAMES = IKXD_API_HOST + "/gameMeta/popups";
        HOME_AD_DIALOG = IKXD_API_HOST + "/gameMeta/v2/popups/list";
        UPLOAD_INVITE_CODE = IKXD_API_HOST + "/activity/hagogame/relatedForInviteCode";
        UPLOAD_RELATION = IKXD_API_HOST + "/relation/invite";
        SHARE_FIND_FRIEND_GUIDE_TYPE = IKXD_API_HOST + "/gameInfo/shareFofriendtmpl";
        SHARE_FIND_FRIEND = IKXD_API_HOST + "/gameInfo/shareFofriendCard";
        HOME_GUIDE_EXPERIMENT_DATA = IKXD_API_HOST + "/boss/home_guide";
        TJG_REPORT = IKXD_API_HOST + "/collect/log";
    }

    /**
     * Read at call time, so the result changes after each init.
     */
    public static String getIkxdApiHost() {
        return IKXD_API_HOST;
    }

    public static String getIkxdSvrHost() {
        return IKXD_SVR_HOST;
    }

    /**
     * Joins the current API host with a path that should start with a slash; /x/y gives the API
     * host followed by /x/y.
     */
    public static String generateApiUrl( String path) {
        return  getIkxdApiHost() + path;
    }

    /**
     * Same result as generateApiUrl.
     */
    public static String generateGameListApiUrl( String path) {
        return  getIkxdApiHost() + path;
    }

    /**
     * 印尼单机游戏排行榜 链接变量替换
     */
    public static final String SINGLE_GAME_RANK = "/a/indonesiasinglegamerank/index.html?gameid=%s&bannerImgColor=%s&viewColor=%s&h=%d&lang=%s";
    /**
     * Appended by getGameLoadingImageUrl to IKXD_SVR_HOST or to a fallback base.
     */
    private static final String GAME_LOAD_PAGE_PATH = "/appconfig/load_page";
    /**
     * These path constants carry no host. The dress-up getters below prepend IKXD_API_HOST at call
     * time.
     */
    public static final String PROFILE_UPLOAD_INS_PHOTOS = "/ualbum/ins_album/update";
    public static final String PROFILE_GET_INS_PHOTOS = "/ualbum/ins_album/get";
    public static final String PROFILE_INS_BIND = "/ualbum/ins_album/bind";
    public static final String PROFILE_INS_UNBIND = "/ualbum/ins_album/unbind";
    public static final String PROFILE_GET_INS_STATUS = "/ualbum/ins_album/get_ins_status";
    //换装
    public static final String PROFILE_GET_DRESS_UP_AVATAR = "/activity/dressup/home";
    public static final String GAME_RESULT_DRESS_UP_INFO = "/activity/dressup/results_page";
    public static final String DRESS_UP_ADD_FRIEND = "/activity/dressup/make_friends";
    public static final String IM_DRESS_UP_INFO = "/activity/dressup/im_page";
    public static final String DEL_DRESS_UP_INFO = "/activity/dressup/del_ornament";
    public static final String PROFILE_CENTER_GET_DRESS_UP_INFO = "/activity/dressup/personal";

    /**
     * Fills the five placeholders of SINGLE_GAME_RANK in order: game id, banner colour, view
     * colour, stored idc as h, and language-and-country. The web host depends on the environment,
     * and the final return covers any other setting with the production host.
     */
    public static String getSingleGameRankUrl(String gameId, String bannerImgColor, String viewColor) {
        int h = SettingFlags.getIntValue(KEY_HAGO_IDC);
        String lang = SystemUtils.getLangAndCountry();

        if(EnvSettings.instance().getUriSettingValue() == EnvSettingType.Dev){
            return StringUtils.formatWitUSLocal(DebugDevUriProver.SINGLE_GAME_RANK_HOST + SINGLE_GAME_RANK, gameId, bannerImgColor, viewColor, h,lang);
        } else if(EnvSettings.instance().getUriSettingValue() == EnvSettingType.Product){
            return StringUtils.formatWitUSLocal(DEV_HAGO_NET + SINGLE_GAME_RANK, gameId, bannerImgColor, viewColor, h,lang);
        } else if(EnvSettings.instance().getUriSettingValue() == EnvSettingType.Test){
            return StringUtils.formatWitUSLocal(DebugTestUriProvider.SINGLE_GAME_RANK_HOST + SINGLE_GAME_RANK, gameId, bannerImgColor, viewColor, h,lang);
        }

        return StringUtils.formatWitUSLocal(DEV_HAGO_NET + SINGLE_GAME_RANK, gameId, bannerImgColor, viewColor, h,lang);
    }
    
    /**
     * Only Product gets the production page; Dev and Test both get the test page. The language is
     * the only placeholder.
     */
    public static String getChannelActivityRuleUrl() {
        String lang = SystemUtils.getLang();

        String url = isProductEnv()
                ? StringUtils.formatWitUSLocal(DEV_HAGO_NET +"/a/common-content/index.html?id=hago-channel-avtivity&lang=%s", lang)
                : StringUtils.formatWitUSLocal("https://"+"test"+".ihago.net/a/common-content/index.html?id=hago-channel-avtivity&lang=%s", lang);
        return url;
    }

    public static final String GET_SINGLE_GAME_BEST_HISTORY = "/single/bestHistory";
    public static final String GET_SINGLE_GAME_BEST_WEEKLY = "/single/bestWeek";
    public static final String REPORT_SINGLE_GAME_START = "/single/join";
    public static final String REPORT_INDIE_GAME_START = "/gameRoom/join";
    private static final String SINGLE_GAME_RESULT_PATH = "/single/report";
    private static final String SINGLE_GAME_EXCITATION_INFO = "/single/excitInfo";
    public static final String SINGLE_GAME_HOMEPAGE_ENTRANCE = "/single/entranceInfo";
    public static final String SINGLE_GAME_LIST_MIDDLE_PAGE_INFO = "/single/middlePageInfo";
    public static final String SINGLE_GAME_LIST_BARRAGE_INFO = "/single/middleBullet";

    /**
     * Each getter below appends a path to the API host current at call time.
     */
    public static String getSingleGameResultUrl() {
        return IKXD_API_HOST + SINGLE_GAME_RESULT_PATH;
    }

    public static String getSingleGameExcitationInfo() {
        return IKXD_API_HOST + SINGLE_GAME_EXCITATION_INFO;
    }

    /**
     * GAME_GET_COOPERATION_RANK is a mutable public field, so whatever it holds at call time is
     * what gets appended.
     */
    public static String getCooperationRank() {
        return IKXD_API_HOST + GAME_GET_COOPERATION_RANK;
    }

    public static String getSingleGameMiddlePageInfo() {
        return IKXD_API_HOST + SINGLE_GAME_LIST_MIDDLE_PAGE_INFO;
    }

    public static String getSingleGameBarrageInfo() {
        return IKXD_API_HOST + SINGLE_GAME_LIST_BARRAGE_INFO;
    }

    public static String getGameMultiModeWinPlayDataUrl(){
        return IKXD_API_HOST + GAME_GET_MULTI_MODE_WIN_PLAY_DATA;
    }

    public static String getResultTipsConfig() {
        return IKXD_API_HOST + GAME_RESULT_TIPS;
    }

    public static String getVoiceRoomGameList() {
        return IKXD_API_HOST + VOICE_ROOM_GAME_LIST;
    }


    /**
     * 返回游戏loading页面url
     *
     * @return
     */
    public static String getGameLoadingImageUrl() {
        // Uses the service host while a register set is loaded. Otherwise Product uses a fixed
        // production host, and Dev and Test both use the Test provider's base.
        if (hasUpdateUrl()) {
            return IKXD_SVR_HOST + GAME_LOAD_PAGE_PATH;
        } else {
            if(EnvSettings.instance().getUriSettingValue() == EnvSettingType.Product){
                return "https://service.ihago.net" + GAME_LOAD_PAGE_PATH;
            }
            return DebugTestUriProvider.GameLoadingImageUrl + GAME_LOAD_PAGE_PATH;
        }
    }


    /**
     * Read from SettingFlags on every call rather than from sRegisterIdc, so it reflects the last
     * stored idc.
     */
    public static int getIdc() {
        return SettingFlags.getIntValue(KEY_HAGO_IDC);
    }

    /**
     * 注册对应国家
     *
     * @return
     */
    public static String getRechargeRecordUrl() {
        // Builds url?h=&uid=&lang=&country= from the stored idc, the current uid, the app language
        // and the registration country; idc 5 and uid 42 give ...?h=5&uid=42&lang=...&country=...
        // . Only Test swaps in the test page, and Dev keeps the production one.
        String lang = SystemUtils.getLang();
        long uid = AccountUtil.getUid();
        int h = getIdc();
        String url = DEV_HAGO_NET+"/a/pay-bills/index.html";
        if (EnvSettings.instance().getUriSettingValue() == EnvSettingType.Test) {
            url = DebugTestUriProvider.RechargeRecordUrl;
        }

        return StringUtils.formatWitUSLocal("%s?h=%s&uid=%s&lang=%s&country=%s", url, h, uid, lang, AccountUtil.registerCountry());
    }

    /**
     * 注册对应国家
     *
     * @return
     */
    public static String getDiamondRuleUrl() {
        // Same query layout as getRechargeRecordUrl, against the diamond rule page; again only
        // Test switches page.
        String lang = SystemUtils.getLang();
        long uid = AccountUtil.getUid();
        int h = getIdc();
        String url = DEV_HAGO_NET+"/a/exchange-appshare/caption.html";
        if (EnvSettings.instance().getUriSettingValue() == EnvSettingType.Test) {
            url = DebugTestUriProvider.DiamondRuleUrl;
        }

        return StringUtils.formatWitUSLocal("%s?h=%s&uid=%s&lang=%s&country=%s", url, h, uid, lang, AccountUtil.registerCountry());
    }

    public static String getHelpCenterUrl() {
        // Sends both the registration country (region) and the real country (locale), plus a fixed
        // collection parameter. Only Test uses the test page.
        String lang = SystemUtils.getLang();

        String region = AccountUtil.registerCountry();
        String locale = AccountUtil.realCountry();

        int h = getIdc();
        String url = DEV_HAGO_NET+"/b/olaparty-help-center/index.html";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test) {
            url = DebugTestUriProvider.HelpCenterUrl;
        }
        return StringUtils.formatWitUSLocal("%s?h=%s&region=%s&locale=%s&lang=%s&collection=Payment-and-Purchase", url, h, region, locale,lang);
    }

    /**
     * 注册对应国家
     *
     * @return
     */
    public static String getWebDiamondUrl() {
        // No uid here, only idc, language and registration country. Only Test switches page.
        String lang = SystemUtils.getLang();

        int h = getIdc();
        String url = DEV_HAGO_NET+"/a/exchange-appshare-v2/index.html";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType  == EnvSettingType.Test) {
            url = DebugTestUriProvider.WebDiamondUrl;
        }

        return StringUtils.formatWitUSLocal("%s?h=%s&lang=%s&country=%s", url, h, lang, AccountUtil.registerCountry());
    }

    /**
     * With a stored register set this is IKXD_API_HOST. Otherwise DefaultServiceIdc picks a domain
     * from the country, using the environment it was given in init.
     */
    public static String getDomain() {
        if (hasRegisterHost()) {
            return IKXD_API_HOST;
        } else {
            return sDefaultServiceIdc.domain(SystemUtils.getHagoCountry());
        }
    }

    public static String getTurnoverHost() {
        // Value from the last updateUrl or init; it does not depend on the environment.
        return sTurnoverHost;
    }

    /**
     * Dev and Test share the test revenue host, and every other setting gets the production one.
     */
    public static String getRevenueHost() {
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            return REVENUE_HOST_TEST;
        } else {
            return REVENUE_HOST;
        }
    }

    public static String getRevenueDomain() {
        // A format template rather than a URL: the caller fills %s with a prefix that ends up
        // before a dash and the revenue host.
        return "https://%s-" + getRevenueHost();
    }

    /**
     * hago中refer上报接口
     *
     * @return
     */
    public static String getWhatsAppStickerReportInvite() {
        // Built from the API host at call time.
        return IKXD_API_HOST + "/activity/emoji/inviteRelation";
    }

    /**
     * These have no initializer, so they stay null until the first init runs initUrls.
     */
    public static String HOME_DATA_LIST;
    public static String HOME_DATA_LIST_B;
    public static String GAME_ONLINE_COUNT;
    public static String GAME_FRIEND_WIN;
    public static String GAME_USER_WIN;
    public static String GAME_USER_PK;
    public static String HOME_NEW_GAMES;
    public static String HOME_AD_DIALOG;
    /**
     * Paths only. The getters that use them prepend IKXD_API_HOST at call time, and because the
     * fields are non-final, reassigning one changes every later call.
     */
    public static String BULLET_SCRREN_URL = "/appconfig/bullet_screen";
    public static String GAME_RESULT_TIPS = "/boss/app_get_results_page"; // 游戏结果提示Path
    public static String VOICE_ROOM_GAME_LIST = "/gameMeta/v2/roomGameList"; // 游戏列表, 二期新游戏列表接口
    public static String GAME_RULE = "/rmgr/game_rule"; // 游戏规则config
    public static String RECOMMEND_IM_GAME_LIST = "/gameMeta/go/getIMGameList"; // 房间，新游戏推荐列表接口

    /**
     * Current API host plus the GAME_RULE path.
     */
    public static String getGameRuleUrl() {
        return IKXD_API_HOST + GAME_RULE;
    }

    public static String getRecommendImGameListUrl() {
        return IKXD_API_HOST + RECOMMEND_IM_GAME_LIST;
    }

    /**
     * 用户消息
     */
    public static String UPLOAD_INVITE_CODE = IKXD_API_HOST + "/activity/hagogame/relatedForInviteCode";
    /**
     * These initializers run at class load against the startup host defaults; initUrls overwrites
     * them on each init.
     */
    public static String UPLOAD_RELATION = IKXD_API_HOST + "/relation/invite";

    /**
     * 用户信息
     */
    public static String LoginReportAnti = LOGIN_HOST + "/anti/report";
    /**
     * Startup values built from the initial LOGIN_HOST. initLoginUrls rebuilds them whenever init
     * or updateLoginDomain runs.
     */
    public static String LoginSMSRequest = LOGIN_HOST + "/sms/sendCode";
    public static String LoginWithSMSCode = LOGIN_HOST + "/login/smsAuth";
    public static String LoginRefreshAuth = LOGIN_HOST + "/login/refreshAuth";
    public static String LoginWithThirdPlatform = LOGIN_HOST + "/login/thirdpartyAuth";
    public static String LoginOlaPartyAuthApp = LOGIN_HOST + "/login/authApp";
    public static String LoginBindThirdPlatform = LOGIN_HOST + "/bind/thirdpartyBind";
    public static String LoginQueryThirdPlatform = LOGIN_HOST + "/bind/getThirdpartyInfo";
    /**
     * Unlike its neighbours, this login endpoint is built on the service host, not on LOGIN_HOST.
     */
    public static String LoginReportLocation = IKXD_SVR_HOST + "/uinfo/login";
    public static String LoginWhatsappRequest = LOGIN_HOST + "/sms/needWhatsapp";
    public static String LoginGuestAuth = LOGIN_HOST + "/login/guestAuth";

    // 新密码登录
    public static String LoginWithPwd = LOGIN_HOST + "/login/passwordAuth";
    public static String LoginSetPwd  = LOGIN_HOST + "/login/setPassowrd";
    public static String LoginResetPwd = LOGIN_HOST + "/login/resetPassowrd";


    // 注册设备IP
    public static String LOGIN_IP_HOST = "i.ihago.net";
    /**
     * Login endpoints addressed directly by IP as an alternative to the login domain.
     * updateLoginIp rewrites only the _ONE variants; nothing here changes the _TWO ones.
     */
    public static String THIRDPARTYAUTH_LOGIN_IP_ONE = "https://203.0.113.10/uaas" + "/login/thirdpartyAuth";
    public static final String THIRDPARTYAUTH_LOGIN_IP_TWO = "https://203.0.113.11/uaas" + "/login/thirdpartyAuth";

    // 游客登录接口
    public static String GUEST_LOGIN_IP_ONE = "https://203.0.113.10/uaas" + "/login/guestAuth";
    public static final String GUEST_LOGIN_IP_TWO = "https://203.0.113.11/uaas" + "/login/guestAuth";


    // 手机号应用验证码
    public static String SMS_GET_IP_ONE = "https://203.0.113.10/uaas" + "/sms/sendCode";
    public static final String SMS_GET_IP_TWO = "https://203.0.113.11/uaas" + "/sms/sendCode";

    // 手机号+验证码登录
    public static String PHONE_LOGIN_IP_ONE = "https://203.0.113.10/uaas" + "/login/smsAuth";
    public static String PHONE_LOGIN_PWD_IP_ONE = "https://203.0.113.10/uaas" + "/login/passwordAuth";
    public static final String PHONE_LOGIN_IP_TWO = "https://203.0.113.11/uaas" + "/login/smsAuth";
    public static String PHONE_LOGIN_PWD_IP_TWO = "https://203.0.113.11/uaas" + "/login/passwordAuth";

    /**
     * 用户相册
     */
    public static String ALIYUN_STS = "/ualbum/alioss/uploadToken";
    /**
     * Startup values. initUrls, or initLoginUrls for UAAS_TRANSN_OPENID, reassigns each host-based
     * field in this block; the two host-less paths keep their values.
     */
    public static String API_GAME_MASTER = IKXD_API_HOST + "/gameInfo/getGameMaster";
    public static String GAME_MASTER = IKXD_API_HOST + "/gameInfo/isMaster";
    /**
     * Until the first init these two use IKXD_SVR_HOST; initUrls then rebinds them to
     * IKXD_API_HOST.
     */
    public static String GAME_HISTORY = IKXD_SVR_HOST + "/gameInfo/getUserMostPlayGames";
    public static String MULTI_USER_GAME_HISTORY = IKXD_SVR_HOST + "/gameInfo/getUserGameRecordData";
    public static String GET_USER_INFO = IKXD_SVR_HOST + "/uinfo/get_uinfo_byver";
    public static String UPDATE_USER_INFO = IKXD_SVR_HOST + "/uinfo/update_uinfo";
    public static String GET_LIKE_LIST = IKXD_SVR_HOST + "/like/get_liked_user?data=";
    public static String GET_LIKE_COUNT = IKXD_SVR_HOST + "/like/get_like_num";
    public static String GET_MY_LIKE_LIST = IKXD_SVR_HOST + "/like/get_admirers";
    public static String LIKE_CLICK = IKXD_SVR_HOST + "/like/like_one";
    public static String GET_LIKE_STATUS = IKXD_SVR_HOST + "/like/get_like_stat";
    public static String GET_RELATIONSHIP = IKXD_SVR_HOST + "/relation/check_relation";
    public static String REMOVE_FRIEND = IKXD_SVR_HOST + "/relation/remove_friend";
    public static String BLOCK = IKXD_SVR_HOST + "/relation/add_black_list";
    public static String UNBLOCK = IKXD_SVR_HOST + "/relation/remove_black_list";
    public static String UPDATE_AVATAR = IKXD_SVR_HOST + "/uinfo/update_avatar";
    public static String UPDATE_ALBUM = IKXD_SVR_HOST + "/ualbum/user_album/update";
    public static String GET_ALBUM = IKXD_SVR_HOST + "/ualbum/user_album/get";
    public static String GET_BLACK_LIST = IKXD_SVR_HOST + "/relation/get_black_list";
    /**
     * Ends in data= so the caller appends the encoded payload directly.
     */
    public static String GET_USERINFO_BY_THIRDPARTY_ACCOUNT_PATH = "/uinfo/get_uinfo_by_account?data=";
    public static String UAAS_TRANSN_OPENID = LOGIN_HOST + "/service/batchGetUidByOpenid";
    public static String SET_LOCATION_PRIVACY = IKXD_SVR_HOST + "/uinfo/hide_location";

    /**
     * 通讯录
     */
    public static final String SEARCH_FRIEND = "/ikxd_search/friend_list";
    /**
     * Contact and friend endpoints are bare paths, and the caller supplies the host.
     */
    public static final String ADD_FRIEND = "/relation/add_friend";
    public static final String FRIEND_LIST = "/relation/get_friend_list";
    public static final String FRIEND_REQ_LIST = "/relation/get_friend_msgs";
    public static final String SET_FRIEND_REQ_LIST_STATUS = "/relation/batch_set_verify";
    public static final String SET_FRIEND_REQ_STATUS = "/relation/set_friend_verify";
    public static final String GET_FRIEND_FROM_UID = "/relation/get_friend_num";
    public static final String CHECK_UPLOAD_CONTACT = "/addrlist/check";
    public static final String UPLOAD_CONTACT = "/addrlist/upload";
    public static final String CONTACT_FRIENDS = "/addrlist/friends";
    public static String POST_CONTACT_REGISTER_PUSH = "/addrlist/push?data=";
    public static final String CHECK_FACEBOOK_UPLOAD = "/addrlist/fb_check";
    public static final String UPLOAD_FACEBOOK = "/addrlist/fb_upload";
    public static final String POST_FB_REGISTER_PUSH = "/addrlist/fb_push";
    public static final String CHECK_ZALO_UPLOAD = "/addrlist/zalo_check";
    public static final String UPLOAD_ZALO = "/addrlist/zalo_upload";
    public static final String POST_ZALO_REGISTER_PUSH = "/addrlist/zalo_push";

    /**
     * 结果页相关
     * 【上报页面】游戏结果上报接口
     */
    public static String GAME_RESULT_POST = IKXD_API_HOST + "/gameRoom/report";
    /**
     * Startup values; initUrls rebuilds each host-based game-room and result field in this block
     * from IKXD_API_HOST.
     */
    public static String GAME_MATCH_POST = IKXD_API_HOST + "/gameRoom/match";
    public static String GAME_JOIN_POST = IKXD_API_HOST + "/gameRoom/join";
    public static String GAME_LEAVE_POST = IKXD_API_HOST + "/gameRoom/leave";
    public static String GAME_FORCEEXIT_POST = IKXD_API_HOST + "/gameRoom/forceExit";
    public static String GAME_GET_GAME_WIN_DATA = IKXD_API_HOST + "/gameInfo/middlePageInfo";
    /**
     * Bare path that getCooperationRank reads at call time.
     */
    public static String GAME_GET_COOPERATION_RANK = "/gameInfo/getCooperationRank";
    /**
     * 【结果页】点赞某个游戏
     */
    public static String GAME_RESULT_LIKE = IKXD_API_HOST + "/like/glike_one";

    /**
     * Bare path used by getGameMultiModeWinPlayDataUrl.
     */
    public static String GAME_GET_MULTI_MODE_WIN_PLAY_DATA = "/gameInfo/transition/multiModeMiddleInfo";

    /**
     * 【结果页】印尼分享最喜欢的游戏
     * 获取一个模板
     */
    public static String SHARE_FIND_FRIEND_GUIDE_TYPE = IKXD_API_HOST + "/gameInfo/shareFofriendtmpl";
    public static String SHARE_FIND_FRIEND = IKXD_API_HOST + "/gameInfo/shareFofriendCard";

    /**
     * 按ui类型查询游戏列表接口
     */
    public static final String GET_GAME_LIST_BY_MODE = "/gameMeta/go/getListByMode";

    public static final String SAMESCREEN_DATA_REPORT = "/single/sameScreen/report";

    /**
     * 举报机制
     * 1、举报信息提交
     * 2、发起申诉
     * 3、语音举报提交
     * 4、查询用户申诉流程
     */
    public static final String REPORT_INFO_SUBMIT = "/inform_against/submit";
    /**
     * Reporting endpoints; the query one ends in data= for the caller to complete.
     */
    public static final String REPORT_FEEDBACK_SUBMIT = "/inform_against/appeal";
    public static final String REPORT_SUBMIT_VOICE = "/inform_against/submit_voice";
    public static final String AGAINST_QUERY_IM = "/inform_against/query_user_appeal?data=";

    /**
     * 查看分享好友页面
     */
    public static String FACE_DANCE_SHARE = "/a/indonesiasharepage/xxlShare.html?uid=%d&videoId=%s&langCode=%s";

    /**
     * 获取实验组和对照组数据
     */
    public static String HOME_GUIDE_EXPERIMENT_DATA = IKXD_API_HOST + "/boss/home_guide";

    /**
     * Startup value that initUrls rebuilds, like HOME_GUIDE_EXPERIMENT_DATA above.
     */
    public static String TJG_REPORT = IKXD_API_HOST + "/collect/log";
    /**
     * Ends in ? so callers append query parameters directly.
     */
    public static String VOICE_ROOM_BEANS_LIST = "/a/hago-wallet/history.html?";

    /**
     * Path used by getRecommendBannerUrl.
     */
    public static final String HOME_RECOMMEND_BANNER = "/boss/recGame";    // 首页推荐的内容（page）
    /**
     * 短链-专用后台
     */
    public static String SHORT_URL_SERVICE_URL = "https://d.ihago.net/_gen?url=";
    /**
     * Boss配置
     */
    private static String BOSS_URL_BASE = "https://api.ihago.net/appconfig";
    /**
     * Appended to the register host in the initXUri methods and to the domain in
     * getBossConfigUrl's fallback.
     */
    public static final String BOSS_URL_SUFFIX = "/boss_config/get";

    /**
     * Startup production values; each initXUri method assigns all three for its environment.
     */
    public static String WEB_PRELOAD_CONFIG_URL = "https://webapi.ihago.net/app/config";
    public static String WEB_PRELOAD_PATCH_CONFIG_URL = "https://webapi.ihago.net/app/patchConfig";
    public static String WEB_PREREQUEST_CONFIG_URL = "https://webapi.ihago.net/app/prefetchConfig";

    /**
     * Fixed page URLs per environment, one for production and one for test.
     */
    public static String PRODUCT_WEB_DRESSUP_URL = "https://www.ihago.net/a/hago-dressup/index.html";
    public static String TEST_WEB_DRESSUP_URL = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-dressup/index.html";

    //添加google域名
    public static String GOOGLE_MAP_GEOCODE = "https://maps.googleapis.com/maps/api/geocode/json";    // google geocod 服务
    public static final String TENOR_BASE_URL = "https://api.tenor.com/v1/";
    public static final String GOOGLE_AUTH_URL = "https://accounts.google.com/o/oauth2/token";
    public static final String APP_GOOGLE_PLAY_URI = "https://play.google.com/store/apps/details?id=com.live.party";
    public static String GOOGLE_SERVICE_GOOGLE_PLAY_URI = "https://play.google.com/store/apps/details?id=com.google.android.gms";
    public static String FACEBOOK_GOOGLE_PLAY_URI = "https://play.google.com/store/apps/details?id=com.facebook.katana";
    public static String[] THIRD_HOSTS = {
            ".tenor.com", ".google.com"
    };

    /**
     * Country for a uid: the registration country for the logged-in user; otherwise the
     * UID_BELONG_SERVICE config's answer when that config is loaded with the expected type;
     * otherwise the registration country again.
     */
    public static String getUidServiceCountryCode(long uid) {
        if (uid == AccountUtil.getUid()) {
            return AccountUtil.registerCountry();
        }
        AConfigData configData = UnifyConfig.INSTANCE.getConfigData(BssCode.UID_BELONG_SERVICE);
        if (configData instanceof UidBelongServiceConfig) {
            return ((UidBelongServiceConfig) configData).countryCode(uid);
        }
        return AccountUtil.registerCountry();
    }

    /**
     * Wallet page with the uid and the common web parameters; only Test switches to the test base.
     */
    public static String getBeansUrl() {
        SystemUtils.getLang();
        long uid = AccountUtil.getUid();
        getIdc();
        String url = DEV_HAGO_NET+"/a/hago-wallet/index.html";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-wallet/index.html";
        }
        return StringUtils.formatWitUSLocal("%s?uid=%s&%s", url, uid, appendCommonWebUrlParams());
    }

    /**
     * Optional parameters are added only when set, and sidebar is used when appEntry is empty. For
     * example, appEntry null, getReward true, itemId 7, no source and highLight false give
     * url?appEntry=sidebar&getReward=1&itemId=7&h=... .
     */
    public static String getGoldCoinsShopUrl(String appEntry, String itemId, boolean getReward, String source, boolean highLight) {
        String url = DEV_HAGO_NET+"/a/hago-coin/index.html";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-coin/index.html";
        }
        String getRewardParam = getReward ? "&getReward=1" : "";
        String itemIdParam = TextUtils.isEmpty(itemId) ? "" : "&itemId=" + itemId;
        String sourceParam = TextUtils.isEmpty(source) ? "" : "&source=" + source;
        String highLightParam = highLight ? "&taskEntryHighlight=1" : "";
        return StringUtils.formatWitUSLocal("%s?appEntry=%s%s%s%s%s&%s", url,
                TextUtils.isEmpty(appEntry) ? "sidebar" : appEntry, getRewardParam, itemIdParam, sourceParam,
                highLightParam, appendCommonWebUrlParams());
    }

    /**
     * Without an item id, the query is only the optional highlight flag and the common parameters,
     * as in url?taskEntryHighlight=1&h=... . With one it becomes
     * url?itemId=7&taskEntryHighlight=1&h=... .
     */
    public static String getOldGoldCoinsShopUrl(String itemId, boolean highLight) {
        String url = DEV_HAGO_NET+"/a/hago-coin/index.html";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-coin/index.html";
        }
        String highLightParam = highLight ? "&taskEntryHighlight=1" : "";
        if (TextUtils.isEmpty(itemId)) {
            return StringUtils.formatWitUSLocal("%s?%s%s", url, highLight ? "taskEntryHighlight=1&" : "",
                    appendCommonWebUrlParams());
        }
        return StringUtils.formatWitUSLocal("%s?itemId=%s%s&%s", url, itemId, highLightParam, appendCommonWebUrlParams());
    }

    /**
     * Both contribution pages take only the common web parameters, and Dev keeps the production
     * base.
     */
    public static String getContributionUrl() {
        String url = DEV_HAGO_NET+"/a/voice-rank-half/index.html";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/voice-rank-half/index.html";
        }
        return StringUtils.formatWitUSLocal("%s?%s", url, appendCommonWebUrlParams());
    }

    public static String getContributionExplainUrl() {
        String url = DEV_HAGO_NET+"/a/voice-rank/modal.html";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/voice-rank/modal.html";
        }
        return StringUtils.formatWitUSLocal("%s?%s", url, appendCommonWebUrlParams());
    }

    /**
     * 家族金库，入口来源是家族页面
     */
    public static final String FAMILY_TREASURY_SOURCE_FAMILY_PAGE="hagoFamilyPage";

    /**
     * 家族金库，入口来源是语音连麦入会文案
     */
    public static final String FAMILY_TREASURY_SOURCE_VOICE_TEXT="voiceTextActivities";
    /**
     * 首页活动半弹窗地址
     */
    public static final String HOME_ACTIVITY_HALF_POP_WINDOW_DEV = "https://test.ihago.net/a/time-limited-opening/index.html";
    /**
     * Fixed per-environment pages; getHomeActivityHalfPopWindowHtml picks Product against
     * everything else.
     */
    public static final String HOME_ACTIVITY_HALF_POP_WINDOW_PRO = "https://www.ihago.net/a/time-limited-opening/index.html";

    /**
     * 获取每日任务页面地址
     */
    public static String getDailyTaskUrl() {
        // The base already carries a query, so the source and the common parameters are joined
        // with &.
        String url = isProductEnv() ?
                DEV_HAGO_NET+"/a/hago-coin/index.html?page=task&entryId=1"
                : DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-coin/index.html?page=task&entryId=1";
        return StringUtils.formatWitUSLocal("%s&source=myMenu&%s", url, appendCommonWebUrlParams());
    }

    /**
     * 家族招募入会入会补贴弹窗进入任务攻略页
     * @return
     */
    public static String getTaskUrlFromBonusDialog() {
        // Same pattern with a different entry id and source value.
        String url = isProductEnv() ? "https://www.ihago.net/a/hago-coin/index.html?page=task&entryId=5"
                                        : "https://test.ihago.net/a/hago-coin/index.html?page=task&entryId=5";
        return StringUtils.formatWitUSLocal("%s&source=subsidyModal&%s", url, appendCommonWebUrlParams());
    }

    /**
     * 视频PK
     */
    public static String getVideoPkRankingUrl(String pkId, long uid) {
        // The uid fills anchorUid and pkId fills pkId; Dev and Test both get the test base.
        String url = isProductEnv() ?
                String.format(DEV_HAGO_NET+"/a/show-pk-rank/index.html?anchorUid=%s&pkId=%s", uid, pkId)
                : String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/show-pk-rank/index.html?anchorUid=%s&pkId=%s", uid, pkId);
        return url;
    }

    /**
     * 语音房跨房PK
     */
    public static String getAudioPkRankingUrl(String pkId, String cid) {
        // Arguments are placed by position: cid fills roomid first, then pkId fills pkid.
        String url = isProductEnv() ?
                String.format(DEV_HAGO_NET+"/a/cross-room-pk-rank/index.html?roomid=%s&pkid=%s", cid, pkId)
                : String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/cross-room-pk-rank/index.html?roomid=%s&pkid=%s", cid, pkId);
        return url;
    }

    /**
     * 语音房内部PK
     */
    public static String getAudioInnerPkRankingUrl(String pkId, String tf) {
        // Adds inner=1 and a tf value instead of a room id.
        String url = isProductEnv() ?
                String.format("https://www.ihago.net/a/cross-room-pk-rank/index.html?inner=1&pkid=%s&tf=%s", pkId, tf)
                : String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/cross-room-pk-rank/index.html?inner=1&pkid=%s&tf=%s", pkId, tf);
        return url;
    }

    public static final int LuckyWheel = 1;
    public static final int Gif = 4;
    public static final int BigWinner = 7;

    /**
     * 粉丝团列表页地址
     */
    public static String fansClubListUrl() {
        // String.format with no arguments returns the text as written. The choice is Product
        // against every other setting.
        String url = isProductEnv() ?
                String.format(DEV_HAGO_NET+"/a/show-fans-club/index.html")
                : String.format("https://test.ihago.net/a/show-fans-club/index.html");
        return url;
    }

    /**
     * 粉丝团加入卡片地址
     */
    public static String fansClubCardUrl(long anchorUid) {
        // anchorUid is written in decimal into anchor_uid.
        String url = isProductEnv() ?
                String.format("https://www.ihago.net/a/show-fans-club/join.html?anchor_uid=%s", anchorUid)
                : String.format("https://test.ihago.net/a/show-fans-club/join.html?anchor_uid=%s", anchorUid);
        return url;
    }

    /**
     * 粉丝团FAQ列表页地址
     */
    public static String fansClubFAQUrl() {
        String url = isProductEnv() ?
                String.format("https://www.ihago.net/a/show-fans-club/faq.html")
                : String.format("https://test.ihago.net/a/show-fans-club/faq.html");
        return url;
    }

    /**
     * 粉丝团等级列表页地址
     */
    public static String fansClubMembersUrl(long anchorUid) {
        String url = isProductEnv() ?
                String.format("https://www.ihago.net/a/show-fans-club/clubmember.html?anchor_uid=%s", anchorUid)
                : String.format("https://test.ihago.net/a/show-fans-club/clubmember.html?anchor_uid=%s", anchorUid);
        return url;
    }
    /**
     * 家族金库 h5 业务
     */
    public static String getFamilyTreasuryUrl(String familyId, String source){
        // source is one of the FAMILY_TREASURY_SOURCE_* values or any other caller string, and it
        // is inserted unencoded, like familyId.
        String url = isProductEnv() ?
                String.format("https://www.ihago.net/a/family-treasury/index.html?fid=%s&source=%s", familyId, source)
                : String.format( "https://test.ihago.net/a/family-treasury/index.html?fid=%s&source=%s", familyId, source);
        return url;
    }

    /**
     * 首页活动半弹窗地址
     */
    public static String getHomeActivityHalfPopWindowHtml() {
        String ret;

        if( isProductEnv()) {
            ret =  HOME_ACTIVITY_HALF_POP_WINDOW_PRO;
        } else {
            ret =  HOME_ACTIVITY_HALF_POP_WINDOW_DEV;
        }

        return  ret;

    }


    /**
     * 设置登录ip
     */
    public static void updateLoginIp(String loginDomain, String ip) {
        if (StringUtils.isEmpty(loginDomain) || StringUtils.isEmpty(ip)) {
            return;
        }
        LOGIN_IP_HOST = loginDomain;
        THIRDPARTYAUTH_LOGIN_IP_ONE = "https://" + ip + "/uaas" + "/login/thirdpartyAuth";
        GUEST_LOGIN_IP_ONE = "https://" + ip + "/uaas" + "/login/guestAuth";
        SMS_GET_IP_ONE = "https://" + ip + "/uaas" + "/sms/sendCode";
        PHONE_LOGIN_IP_ONE = "https://" + ip + "/uaas" + "/login/smsAuth";
        PHONE_LOGIN_PWD_IP_ONE = "https://" + ip + "/uaas" + "/login/passwordAuth";

    }

    public static void updateBossDomain(String bossDomain) {
        sBossDomain = "https://" + bossDomain;
    }

    /**
     * IHAGO_HOST is set by init: the test base for Dev and Test, the production base for Product.
     */
    public static String getHost() {
        return IHAGO_HOST;
    }

    /**
     * Common query string for web pages, with no leading ? or &: stored idc, language-and-country,
     * registration country and real country, as in h=5&lang=...&region=...&locale=... . In SDK
     * mode a fixed appName parameter is appended.
     */
    public static String appendCommonWebUrlParams() {
        int h = UriProvider.getIdc();
        String lang = SystemUtils.getLangAndCountry();

        String region = AccountUtil.registerCountry();
        String locale = AccountUtil.realCountry();

        String format = "h=%d&lang=%s&region=%s&locale=%s";
        if (RuntimeContext.isHagoPartySdk()) {
            format = format + "&appName=%s";
            String appName = "noveltoon";
            return StringUtils.formatWitUSLocal(format, h, lang, region, locale, appName);
        }
        return StringUtils.formatWitUSLocal(format, h, lang, region, locale);
    }

    /**
     * The base comes from the CUSTOMER_SERVICE_DOMAIN config when it is loaded, and that value is
     * also cached in SettingFlags. The cache covers a missing config, and a fixed default covers
     * an empty cache.
     */
    public static String getCustomerServiceUrl() {
        String baseUrl = null;

        CustomerServiceDomainConfig config = (CustomerServiceDomainConfig) UnifyConfig.INSTANCE.getConfigData(BssCode.CUSTOMER_SERVICE_DOMAIN);
        if (config != null) {
            baseUrl = config.getDomain();
            SettingFlags.setStringValue("key_customer_service_domain", baseUrl);
        }

        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = SettingFlags.getStringValue("key_customer_service_domain", "");
        }

        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://kf.ihago.net/a/page/im.html?";
        }

        // Every environment except Product marks the link with mid=test.
        boolean isTest = EnvSettings.instance().getUriSettingValue() != EnvSettingType.Product;

        // A base ending in ? is used as it is; anything else gets & so that the fixed parameters
        // join an existing query.
        if (!StringUtils.isEmpty(baseUrl) && !baseUrl.endsWith("?")) {
            baseUrl = baseUrl+ '&';
        }

        // With a base ending in ?, a non-product build gives
        // base?ft=app&appid=N&&client=android&uid=U&ticket=T&h=...&mid=test&fid=&lg=L.
        String url = StringUtils.formatWitUSLocal("%sft=app&appid=%d&&client=android&uid=%d&ticket=%s&%s&mid=%s&fid=&lg=%s",
                baseUrl, AppKeysDef.getHelpCenterAppId(), AccountUtil.getUid(),
                CommonHttpHeader.getAuthToken(), appendCommonWebUrlParams(), isTest ? "test" : "",
                SystemUtils.getSystemLanguage());
        return url;
    }

    public static String completeCustomerServiceUrl(String url) {
        // Leaves a URL alone when it already has both lang= and region=, which
        // appendCommonWebUrlParams adds. Otherwise the same parameter block as
        // getCustomerServiceUrl is appended.
        if (url.contains("lang=") && url.contains("region=")) {
            return url;
        }

        boolean isTest = EnvSettings.instance().getUriSettingValue() != EnvSettingType.Product;

        if (!StringUtils.isEmpty(url) && !url.endsWith("?")) {
            url = url + '&';
        }

        String newUrl = StringUtils.formatWitUSLocal("%sft=app&appid=%d&&client=android&uid=%d&ticket=%s&%s&mid=%s&fid=&lg=%s",
                url, AppKeysDef.getHelpCenterAppId(), AccountUtil.getUid(),
                CommonHttpHeader.getAuthToken(), appendCommonWebUrlParams(), isTest ? "test" : "",
                SystemUtils.getSystemLanguage());

        return newUrl;
    }

    public static String getAnchorDataCenterUrl(String originUrl) {
        // ? is inserted unconditionally, so originUrl is expected to carry no query yet.
        return StringUtils.formatWitUSLocal("%s?%s", originUrl, appendCommonWebUrlParams());
    }

    public static String getRecommendBannerUrl() {
        // Current API host plus the recommend-banner path.
        return IKXD_API_HOST + HOME_RECOMMEND_BANNER;
    }

    public static String getUserDressUpInfo() {
        return IKXD_API_HOST + PROFILE_GET_DRESS_UP_AVATAR;
    }

    public static String getGameResultDressUpInfo() {
        return IKXD_API_HOST + GAME_RESULT_DRESS_UP_INFO;
    }

    public static String getProfileCenterGetDressUpInfo() {
        return IKXD_API_HOST + PROFILE_CENTER_GET_DRESS_UP_INFO;
    }

    public static String getDressUpAddFriend() {
        return IKXD_API_HOST + DRESS_UP_ADD_FRIEND;
    }

    public static String getIMDressUpInfo() {
        return IKXD_API_HOST + IM_DRESS_UP_INFO;
    }

    public static String getDelDressupUrl() {
        return IKXD_API_HOST + DEL_DRESS_UP_INFO;
    }

    /**
     * Dev and Test share the test base here, and the page gets only the common web parameters.
     */
    public static String getPrivilegeUrl() {
        String url = "";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-decorator/index.html";
        } else {
            url = DEV_HAGO_NET+"/a/hago-decorator/index.html";
        }

        return StringUtils.formatWitUSLocal("%s?%s", url, appendCommonWebUrlParams());
    }

    public static String getDressUpSharePlatformUrl() {
        String url = "";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/show-sharepage/index.html";
        } else {
            url = DEV_HAGO_NET+"/a/show-sharepage/index.html";
        }
        url = url + "?" + appendCommonWebUrlParams();
        return url;
    }

    /**
     * The template holds a %s for the code and one for the common parameters, both ahead of the
     * #/gray fragment, so the fragment stays last.
     */
    public static String getDressUpIMToUrl(String code) {
        String url = "";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/show/index.html?code=%s&%s#/gray";
        } else {
            url = DEV_HAGO_NET+"/a/show/index.html?code=%s&%s#/gray";
        }
        url = StringUtils.formatWitUSLocal(url, code, appendCommonWebUrlParams());

        return url;
    }

    /**
     * Placeholders fill in order: the common parameters in the query, then uid and medal id inside
     * the fragment.
     */
    public static String getMedalPageUrl(long uid, long medalId) {
        String url = isProductEnv() ? "https://www.ihago.net/a/medal-system/index.html?%s#/detail?uid=%s&id=%s"
                : DebugTestUriProvider.TEST_HAGO_NET+"/a/medal-system/index.html?%s#/detail?uid=%s&id=%s";
        return StringUtils.formatWitUSLocal(url, appendCommonWebUrlParams(), uid, medalId);
    }

    public static String getMedalListUrl(long uid) {
        String url = isProductEnv() ? "https://www.ihago.net/a/medal-system/index.html?%s#/uid=%s"
                : DebugTestUriProvider.TEST_HAGO_NET+"/a/medal-system/index.html?%s#/uid=%s";
        // Common parameters go in the query, and the uid goes in the fragment.
        return StringUtils.formatWitUSLocal(url, appendCommonWebUrlParams(), uid);
    }

    public static String getHagoShowApplyUrl() {
        String url = "";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/show/index.html";
        } else {
            url = DEV_HAGO_NET+"/a/show/index.html";
        }
        // Common parameters are added before the #/gray fragment so that they stay part of the
        // query.
        url = url + "?" + appendCommonWebUrlParams() + "#/gray";
        return url;
    }

    /**
     * Set by updateBossDomain; null until then.
     */
    private static volatile String sBossDomain;

    /**
     * With a register set this returns BOSS_URL_BASE from the last init. Otherwise it returns
     * getDomain plus BOSS_URL_SUFFIX, with Product swapping in sBossDomain when one has been set.
     */
    public static String getBossConfigUrl() {
        if (hasRegisterHost()) {
            return BOSS_URL_BASE;
        } else {
            String defaultDomain = getDomain();
            if (EnvSettings.instance().getUriSettingValue() == EnvSettingType.Product
                    && StringUtils.isNotEmpty(sBossDomain)) {
                defaultDomain = sBossDomain;
            }
            return defaultDomain + BOSS_URL_SUFFIX;
        }
    }

    /**
     * Fixed production conversion endpoint; Dev and Test use the Test provider's URL.
     */
    public static String getGoogleS2sUrl() {
        String url = "https://google-conversion.hiido.com/conversion/app/2.1";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.GoogleS2sUrl;
        }

        return url;
    }

    /**
     * Same environment split as getGoogleS2sUrl, for the deeplink lookup endpoint.
     */
    public static String getDpId2DeeplinkUrl() {
        String url = "https://google-conversion.hiido.com/get/deeplink";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.DpId2DeeplinkUrl;
        }

        return url;
    }

    public static final String getTenorReportConfig() {
        String url;

        // Chosen by the build's debuggable flag, not by the environment setting, so a debuggable
        // build gets the test base even in Product.
        if (RuntimeContext.sIsDebuggable) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/gif-compliant/";
        } else {
            url = DEV_HAGO_NET+"/a/gif-compliant/";
        }

        return url;
    }

    /**
     * Production page unless the setting is Dev or Test.
     */
    public static final String getCalculatorRuleUrl() {
        String url = DEV_HAGO_NET+"/a/counter-rule/index.html";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/counter-rule/index.html";
        }

        return url;
    }

    public static final String getShortCutLearnMoreUrl() {
        String url = "https://hazel.ihago.net/a/Shortcut/";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.ShortCutLearnMoreUrl;
        }

        return url;
    }

    public static final String getCalculatorHatRuleUrl() {
        // Same page as getCalculatorRuleUrl with from=hat added.
        String url = DEV_HAGO_NET+"/a/counter-rule/index.html?from=hat";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/counter-rule/index.html?from=hat";
        }

        return url;
    }

    public static final String getTeamRankUrl(String channelId) {
        String url = "";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            // channelId is concatenated unencoded into cid.
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/game-rank/index.html?cid=" + channelId;
        } else {
            url = DEV_HAGO_NET+"/a/game-rank/index.html?cid=" + channelId;
        }

        return url;
    }

    public static final String getMedalsWallUrl(long uid) {
        String url = "";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            // The uid is concatenated directly, and the remaining %s is filled with the common
            // parameters.
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/medal-wall/index.html?uid=" + uid + "&%s";
        } else {
            url = DEV_HAGO_NET+"/a/medal-wall/index.html?uid=" + uid + "&%s";
        }

        return StringUtils.formatWitUSLocal(url, appendCommonWebUrlParams());
    }

    public static final String getRadioVideoPermissionUrl() {
        String url = "https://www.ihago.net/a/video-anchor-qa/index.html";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/video-anchor-qa/index.html";
        }

        return url;
    }

    public static final String getUserVipInstrument() {
        String url = "https://www.ihago.net/a/talent-explanation-dialog/index.html";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/talent-explanation-dialog/index.html";
        }

        return url;
    }

    public static final String getRadioIncomeUrl(long uid, String roomId) {
        // Formats the production URL first; Dev and Test then replace it with the test one,
        // formatted with the same uid and roomId.
        String url = String.format("https://www.ihago.net/a/video-live-income/index.html?anchorUid=%s&roomId=%s", uid, roomId);
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            String testUrl = DebugTestUriProvider.TEST_HAGO_NET+"/a/video-live-income/index.html?anchorUid=%s&roomId=%s";
            url = String.format(testUrl, uid, roomId);
        }

        return url;
    }

    public static final String getRateGuideComplainUrl(int popOrder, int source) {
        String url = "https://www.ihago.net/a/gp-grade-pop/index.html?order=%s&source=%s";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            // The chosen template gets popOrder and then source, so the test template must carry
            // the same two placeholders.
            url = DebugTestUriProvider.RateGuideComplainUrl;
        }
        return String.format(url, popOrder, source);
    }

    public static final String getSocialMatchUrl() {
        String url = "https://www.ihago.net/a/social-match/index.html";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/social-match/index.html";
        }

        return url;

    }

    public static  String getFamilyMemberUrl(String roomId){
        // The roomId argument fills the familyId parameter.
        String url = "https://www.ihago.net/a/hago-family/index.html?page=members&familyId=%s";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-family/index.html?page=members&familyId=%s";
        }

        return String.format(url,roomId);
    }
    public static  String getFamilyRuleUrl(){
        String url = "https://www.ihago.net/a/hago-family/index.html?page=rules";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-family/index.html?page=rules";
        }
        // String.format with no arguments returns the text unchanged as long as it holds no %
        // sign.
        return String.format(url);
    }
    /**
     * 家族详情页的单独页面
     */
    public static  String getFamilyDetailUrl(){
        String url = "https://www.ihago.net/a/hago-family/index.html?page=detail&useNativeDetail=true";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-family/index.html?page=detail&useNativeDetail=true";
        }
        return String.format(url);
    }

    public static  String getFamilyIndexUrl(){
        String url = "https://www.ihago.net/a/hago-family/index.html?useNativeDetail=true";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-family/index.html?useNativeDetail=true";
        }
        return String.format(url);
    }

    /**
     * The roomId argument fills familyId here as well.
     */
    public static  String getFamilyRankUrl(String roomId){
        String url = "https://www.ihago.net/a/hago-family/index.html?page=rank&familyId=%s";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/hago-family/index.html?page=rank&familyId=%s";
        }

        return String.format(url,roomId);
    }
    public static  String getFamilyDisbandUrl(String roomId){
        String url = "https://www.ihago.net/a/family-dismiss/index.html?familyId=%s";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/family-dismiss/index.html?familyId=%s";
        }

        return String.format(url,roomId);
    }

    public static final String getReportDeeplinkUrl() {
        // Built on IHAGO_HOST, so the result follows the environment chosen by the last init.
        return IHAGO_HOST + "/report/deeplink/clientReport";
    }

    public static final String getNonLoginReportUrl() {
        // Ends in ? for the caller's query.
        return IHAGO_HOST + "/report/push/clientReport?";
    }

    public static final String getLoginHost() {
        // Current login base, ending in /uaas; it changes with init and updateLoginDomain.
        return LOGIN_HOST;
    }

    private static boolean isProductEnv() {
        // Only Product counts as product. Many getters here test for Dev or Test explicitly
        // instead, and treat any other value as production.
        return EnvSettings.instance().getUriSettingValue() == EnvSettingType.Product;
    }

    public static String getRulesAndPolicies(String  source) {
        String url = isProductEnv() ? "https://www.ihago.net/a/olaparty-security-explanation/index.html"
                : DebugTestUriProvider.TEST_HAGO_NET+"/a/olaparty-security-explanation/index.html";
        // source is inserted as given, followed by the common parameters.
        return StringUtils.formatWitUSLocal("%s?source=%s&%s", url, source, appendCommonWebUrlParams());
    }

    /**
     * 社区话题/帖子 分享
     */
    public static String getShareTagUrl(String tagId,String bgImgUrl,String tagName,String tagDesc,String channel) {
        String url = isProductEnv() ? "https://www.ihago.net/a/ugc-tag-share/index.html"
                : DebugTestUriProvider.TEST_HAGO_NET+"/a/ugc-tag-share/index.html";

        // Values are inserted unencoded, and the #/home fragment stays last after the query.
        url = StringUtils.formatWitUSLocal("%s?tagId=%s&title=%s&image=%s&desc=%s&%s&uid=%d&channel=%s#/home", url,tagId,tagName,bgImgUrl,tagDesc,appendCommonWebUrlParams(),AccountUtil.getUid(),channel);
        return url;
    }

    /**
     *
     * @param postId 帖子id
     * @param bgImgUrl 背景图
     * @param postCoverText 卡片封面标题
     * @param topics 话题标签
     * @param channel publish
     * @param postType titleNo
     * @return
     */
    public static String getSharePostUrl(String postId,String bgImgUrl,String postCoverText,String topics,String channel,int postType) {
        // The non-product base here is TEST_OLA_PARTY_HOST rather than the TEST_HAGO_NET used by
        // getShareTagUrl, and the fragment is #/detail.
        String url = isProductEnv() ? "https://www.ihago.net/a/ugc-tag-share/index.html"
                : DebugTestUriProvider.TEST_OLA_PARTY_HOST+"/a/ugc-tag-share/index.html";

        //title 表示卡片封面标题  //image 表示 背景图片  //desc 表示 标签（话题1 话题2 话题3 ...）
        url = StringUtils.formatWitUSLocal("%s?postId=%s&title=%s&image=%s&desc=%s&%s&uid=%d&channel=%s&titleNo=%s#/detail", url,postId,postCoverText,bgImgUrl,topics,appendCommonWebUrlParams(),AccountUtil.getUid(),channel,postType);
        return url;
    }
    public static String getShareGameCardUrl(String bgImgUrl,String title,String sslogan,String redirect,long uid,String gameId,int type) {            //type:如果有抽卡就用1 没有就是0
        String url = isProductEnv() ? "https://www.ihago.net/a/ar-game-landing/index.html"
                : DebugTestUriProvider.TEST_HAGO_NET+"/a/ar-game-landing/index.html";
        String target = isProductEnv() ? UriProvider.DEV_HAGO_NET
                : DebugTestUriProvider.TEST_HAGO_NET;
        // The page URL goes through URLUtils.replaceUrl with the environment's web base before the
        // query is added.
        url = URLUtils.replaceUrl(url,target);
        return StringUtils.formatWitUSLocal("%s?title=%s&image=%s&desc=%s&extend=%s&uid=%s&gameId=%s&type=%s&%s",url,title,bgImgUrl,sslogan,redirect,uid,gameId,type,appendCommonWebUrlParams());
    }

    /**
     * Source-retention marker for the scene argument. The compiler discards it, so it adds no
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FreezeDialogScene {
    }

    public static String getAccountFreezeDialogUrl(@FreezeDialogScene int scene) {
        String url = isProductEnv() ? "https://www.ihago.net/a/silent-alert/index.html?scene={%d}"
                : "https://test.ihago.net/a/silent-alert/index.html?scene={%d}";
        // The scene is written inside the literal braces of the template, so scene 3 gives
        // scene={3}.
        url = String.format(url, scene);
        MLog.debug("FreezeDialogScene", url);
        return url;
    }

    // 首页新用户弹开屏活动接口
    public static String getHomeNewUserPopWindowHtml() {

        // Production base unless the setting is Dev or Test.
        String url = String.format(DEV_HAGO_NET+"/a/scene-layer/index.html");

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev ) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/scene-layer/index.html");
        }

        return url;
    }

    // 语音房-狼人杀游戏，游戏引导页
    public static String getAmongUsGuideHtml(String path) {

        // path becomes part of the format string, so it must not contain a % sign.
        String url = String.format(DEV_HAGO_NET+"/a/kaihei-rule-modal/" + path);

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev ) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/kaihei-rule-modal/" + path);
        }

        return url;
    }

    /**
     * 狼人杀 组队玩法页面
     */
    public static String getTeamUpGuideUrl() {
        // Production base unless the setting is Dev or Test.
        String url = String.format(DEV_HAGO_NET+"/a/mbll-activity/tutorial.html");

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/mbll-activity/tutorial.html");
        }

        return url;
    }

    /**
     * 密约，嘴替j匹配
     */
    public static String getSecretCallUrl() {
        // Base page with matchType fixed at 0. getStartMatchSecretCallUrl below lets the caller
        // choose the type and adds startMatch=true.
        String url = String.format(DEV_HAGO_NET+"/a/secretcall-1v1/index.html?matchType=0");//1女，匹配方式，传0代表按照用户的性别匹配，传1代表匹配异性

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/secretcall-1v1/index.html?matchType=0");
        }
        return url;
    }

    public static String getStartMatchSecretCallUrl(int matchType) {
        // matchType is concatenated into the format string, then startMatch=true is appended.
        String url = String.format(DEV_HAGO_NET+"/a/secretcall-1v1/index.html?matchType=" + matchType + "&startMatch=true");//1女，匹配方式，传0代表按照用户的性别匹配，传1代表匹配异性

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/secretcall-1v1/index.html?matchType=" + matchType + "&startMatch=true");
        }

        return url;
    }

    public static String getMatchSecretCallUrl(int matchType, String matchId, String sid, long uid, long heartBeatInterval) {
        // All values are concatenated into the format string, so none may contain %. Type 1, match
        // m, sid s, uid 9 and interval 30 give
        // matchType=1&matchId=m&sid=s&otherUid=9&heartBeatInterval=30.
        String url = String.format(DEV_HAGO_NET+"/a/secretcall-1v1/index.html?matchType=" + matchType + "&matchId=" + matchId + "&sid=" + sid + "&otherUid=" + uid + "&heartBeatInterval=" + heartBeatInterval);

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/secretcall-1v1/index.html?matchType=" + matchType + "&matchId=" + matchId + "&sid=" + sid + "&otherUid=" + uid+ "&heartBeatInterval=" + heartBeatInterval);
        }

        return url;
    }

    /**
     * 家族任务，全屏页面入口
     * @return
     */
    public static String getFullScreenTaskEntranceUrl() {
        // isFull=true separates the full-screen entry from the half-screen one below.
        String url = String.format(DEV_HAGO_NET+"/a/family-task/index.html?isFull=true");

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/family-task/index.html?isFull=true");
        }

        return url;
    }
    /**
     * 家族任务，半屏页面入口
     * @return
     */
    public static String getHalfScreenTaskEntranceUrl() {
        String url = String.format(DEV_HAGO_NET+"/a/family-task/index.html");

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/family-task/index.html");
        }

        return url;
    }

    /**
     * 家族活动地址
     * @return
     */
    public static String getFamilyPartyActivityHelpUrl() {
        // One test page serves both Dev and Test.
        String url = "https://www.ihago.net/a/hago-family/#/rules?type=question&topic=party";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();

        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = "https://test.ihago.net/a/hago-family/#/rules?type=question&topic=party";
        }

        return url;
    }

    public static String getStarLevelRule() {
        // A single %s, filled with the common parameters.
        String url = "https://www.ihago.net/a/host-level/index.html?%s";

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/host-level/index.html?%s";
        }

        return StringUtils.formatWitUSLocal(url, UriProvider.appendCommonWebUrlParams());
    }

    /**
     * 跨房pk相关接口
     */
    public static String getAudioPkRule() {
        // formatWitUSLocal gets no arguments, so the URL comes back as written.
        String url = "https://www.ihago.net/a/cross-room-pk-rank/rule.html";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/cross-room-pk-rank/rule.html";
        }
        return StringUtils.formatWitUSLocal(url);
    }

    /**
     * pk内部相关接口
     */
    public static String getInnerPkRule() {
        String url = "https://www.ihago.net/a/cross-room-pk-rank/rule.html?inner=1";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/cross-room-pk-rank/rule.html?inner=1";
        }
        return StringUtils.formatWitUSLocal(url);
    }

    /**
     * 用户等级页面入口地址
     */
    public static String getUserLevelPageUrl() {
        String url = String.format(DEV_HAGO_NET+"/a/user-level/index.html");

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/user-level/index.html");
        }
        return url;
    }

    /**
     * 用户等级升级页面
     */
    public static String getUserLevelUpgradeUrl() {
        String url = String.format(DEV_HAGO_NET+"/a/user-level/upgrade.html");

        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = String.format(DebugTestUriProvider.TEST_HAGO_NET+"/a/user-level/upgrade.html");
        }
        return url;
    }
    /**
     *  ktv 人气 规则规则说明
     */
    public static String getKtvPopularityManualUrl(Long uid) {
        // The uid is concatenated, so a null Long appears as the text null.
        String url = "https://www.ihago.net/a/ktv-popularity/index.html?singerUid=" + uid;
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = "https://test.ihago.net/a/ktv-popularity/index.html?singerUid=" + uid;
        }
        return url;
    }
    /**
     *  fans team 我要——创建粉丝团页面
     */
    public static String getCreateFansClubUrl() {
        // formatWitUSLocal with no arguments only returns the fixed page, switched to the test
        // base for Dev and Test.
        String url = StringUtils.formatWitUSLocal(DEV_HAGO_NET+"/a/show-fans-club/index.html?page=createClub");
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = StringUtils.formatWitUSLocal(DebugTestUriProvider.TEST_HAGO_NET+"/a/show-fans-club/index.html?page=createClub");
        }
        return url;
    }
    /**
     *  fans club 收益 — 近7天新增粉丝
     */
    public static String getFansClubIncomeUrl() {
        String url = StringUtils.formatWitUSLocal(DEV_HAGO_NET+"/a/show-fans-club/index.html?page=newFans");
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = StringUtils.formatWitUSLocal(DebugTestUriProvider.TEST_HAGO_NET+"/a/show-fans-club/index.html?page=newFans");
        }
        return url;
    }

    public static String getChatThemeRoomRuleUrl() {
        String url = StringUtils.formatWitUSLocal(DEV_HAGO_NET+"/a/theme-room/rule.html");
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = StringUtils.formatWitUSLocal(DebugTestUriProvider.TEST_HAGO_NET+"/a/theme-room/rule.html");
        }
        return url;
    }

    /**
     * 自定义登录域名
     */
    public static void updateLoginDomain(String loginDomain) {
        if (StringUtils.isEmpty(loginDomain)) {
            return;
        }
        LOGIN_HOST = "https://" + loginDomain + "/uaas";
        initLoginUrls();

        // The toast appears only when the environment-settings UI is enabled.
        if(SystemUtils.isShowEnvSetting()){
            ToastUtils.showToast(RuntimeContext.sApplicationContext, "登陆使用自定义域名:" + loginDomain, Toast.LENGTH_LONG);
        }
    }

    public static String getTermsOfServiceUrl() {
        // Production license page; any other setting uses the test base.
        if (isProductEnv()) {
            return "https://www.ihago.net/a/olaparty-license/register-user-android.html";
        }

        return DebugTestUriProvider.TEST_HAGO_NET+"/a/olaparty-license/register-user-android.html";
    }

    /**
     * Callback run at the end of every init, after all hosts and endpoints are rebuilt.
     */
    public static interface IDomainInterceptor {
        void onEnvUpdate();
    }

    /**
     * Creates the list on first use with room for three entries. A listener already present, by
     * equals, is not added a second time.
     */
    public static synchronized void setDomainInterceptor(IDomainInterceptor interceptor) {
        if (sDomainInterceptors == null) {
            sDomainInterceptors = new ArrayList<IDomainInterceptor>(3);
        }

        if (!sDomainInterceptors.contains(interceptor)) {
            sDomainInterceptors.add(interceptor);
        }
    }

    // google登陆的静默跳转地址
    public static String getGoogleWebLoginRedirectUri() {
        // Every non-product environment uses the test page.
        String url = isProductEnv()?
                "https://www.ihago.net/a/auth-middleway/index.html":
                "https://test.ihago.net/a/auth-middleway/index.html";

        return url;
    }

    //获取创建界面url
    public static String getGangUpUrl() {
        // The page gets only the common web parameters, and Dev and Test share the test base.
        String url = "";
        EnvSettingType settingType = EnvSettings.instance().getUriSettingValue();
        if (settingType == EnvSettingType.Test || settingType == EnvSettingType.Dev) {
            url = DebugTestUriProvider.TEST_HAGO_NET+"/a/kaihei-intro/index.html";
        } else {
            url = DEV_HAGO_NET+"/a/kaihei-intro/index.html";
        }
        return StringUtils.formatWitUSLocal("%s?%s", url, appendCommonWebUrlParams());
    }

    /**
     * get组队房活动列表
     * @return
     */
    public static String getGangUpActivityListPageUrl() {
        // Product against every other setting; no parameters are added.
        String url = isProductEnv()? "https://www.ihago.net/a/gangup-welfare/index.html": "https://test.ihago.net/a/gangup-welfare/index.html";
        return url;
    }
    /**
     *
     * @param gid
     * @param gameName
     * @param isguest
     * @param targetUid
     * @return get MLBB组队玩法数据卡片
     */
    public static String getTeamUpGameInfoDetailUrl(String gid,String gameName,Boolean isguest,Long targetUid){
         // The base is chosen by environment; the template is then filled in order with gid,
         // gameName, isguest and targetUid.
         String target = isProductEnv() ? DEV_HAGO_NET
                : DebugTestUriProvider.TEST_HAGO_NET;
         String url = target+"/a/mlbb-data-card/index.html?gid=%s&gameName=%s&isguest=%s&uid=%s";
        return StringUtils.format(url,gid,gameName,isguest,targetUid);
    }
}
