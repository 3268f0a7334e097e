/*
 * Takes the raw performance configuration text for BssCode.PERFORMANCE_CONFIG, parses it as a JSON
 * object and pushes selected fields into the static SettingFlags store. The work runs in two
 * ordered phases inside parsePerfConfig. First, each listed field is read from the JSON into the
 * inherited key/value store with a typed parse helper. Then the save helpers check that store with
 * containsKey and copy each present key into SettingFlags, sometimes under a different flag name,
 * so a key the first phase did not place there leaves its flag untouched. After the writes,
 * SettingFlagBaseKeys is told to refresh and a performance-update notification is queued to the
 * main thread.
 */
package com.yy.appbase.unifyconfig.config;

import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.util.FunctionReporter;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SettingFlagBaseKeys;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides getBssCode, parseConfig and recycleAfterParse from AConfigData. The inherited members
 * containsKey, getIntValue, getBoolValue, getStringValue, the parse*ValueToKeysAndValues helpers
 * and mConfigContent are the shared state that parsePerfConfig fills and then reads back.
 */
public class PerformanceConfigData extends AConfigData
{
    /**
     * Log tag shared by the parse routine and the three save helpers, so all their messages appear
     * under one name.
     */
    private static final String TAG = "PerformanceConfigData";

    /**
     * Returns a fixed code, so every instance reports PERFORMANCE_CONFIG no matter what content it
     * has parsed.
     */
    @Override
    public BssCode getBssCode() {
        return BssCode.PERFORMANCE_CONFIG;
    }

    /**
     * Delegates straight to parsePerfConfig, which does all the checking, storing and flag
     * writing; nothing here filters the input.
     */
    @Override
    public void parseConfig(String config) {
        parsePerfConfig(config);
    }

    /**
     * Returns true unconditionally, whether the last payload parsed successfully, failed or was
     * empty.
     */
    @Override
    public boolean recycleAfterParse() {
        return true;
    }

    /**
     * Parses one payload end to end, in a fixed order: keep the raw text, log it, parse typed
     * fields, copy present fields to SettingFlags, report the stat, refresh SettingFlagBaseKeys,
     * then post the update notification. If the parse and save phases were swapped, the save
     * helpers would read whatever the store held before this payload arrived.
     */
    private void parsePerfConfig(String config) {
        // An empty payload returns early. mConfigContent is not overwritten, no SettingFlags value
        // changes, and neither the stat report nor the notification is sent, so the flags keep the
        // values they already had.
        if (StringUtils.isEmpty(config)) {
            MLog.info(TAG,"config empty!");
            return;
        }
        // The raw text is stored before any JSON work, so it is kept even when parsing later
        // throws a JSONException.
        mConfigContent = config;
        // Debuggable builds log the whole payload. Other builds log only its character count, so a
        // 4200-character payload is logged as config size:4200.
        if (RuntimeContext.sIsDebuggable) {
            MLog.info(TAG,"config:%s",config);
        } else {
            MLog.info(TAG, "config size:%d", config.length());
        }
        JSONObject jo;
        try {
            // Any JSONException that reaches this try block skips every remaining step, including
            // the SettingFlags writes, the stat report and the notification.
            jo = JsonParser.obtainJSONObject(config);

            // Phase one. Each call reads one named field from jo into the inherited store, and the
            // helper used (bool, int or string) decides how the value is later read back through
            // getBoolValue, getIntValue or getStringValue. A new flag needs a call here as well as
            // a matching save call below, because the save helpers only see keys placed in the
            // store.
            parseBoolValueToKeysAndValues(jo, "autorecycle");
            // loglevel and lowloglevel are parsed as ints. Further down they are read with -1 as a
            // marker to decide whether to write them, and they also feed the stat condition.
            parseIntValueToKeysAndValues(jo, "loglevel");
            parseIntValueToKeysAndValues(jo, "lowloglevel");
            parseIntValueToKeysAndValues(jo, "lowphoneact");
            parseIntValueToKeysAndValues(jo, "bigimagerecyclesize");
            parseBoolValueToKeysAndValues(jo, "bigimagerecycle");
            parseBoolValueToKeysAndValues(jo, "recycleimageOn");
            parseBoolValueToKeysAndValues(jo, "exitkill");
            parseBoolValueToKeysAndValues(jo, "xiaoxiaolerecord");
            parseBoolValueToKeysAndValues(jo, "collectdownload");
            // gamecachemaxsize is stored as parsed here. The lower bound of 50 is applied only
            // when it is copied to SettingFlags.
            parseIntValueToKeysAndValues(jo, "gamecachemaxsize");
            parseBoolValueToKeysAndValues(jo, "wsclientgzip");
            parseBoolValueToKeysAndValues(jo, "storeasize");
            parseBoolValueToKeysAndValues(jo, "msgcollect");
            parseBoolValueToKeysAndValues(jo, "msglistcollect");
            // msglisttime is an int stored separately from the msglistcollect switch, so the
            // payload can change either one without the other.
            parseIntValueToKeysAndValues(jo, "msglisttime");
            parseBoolValueToKeysAndValues(jo, "globalperfcollect");
            parseBoolValueToKeysAndValues(jo, "usewebp");
            parseBoolValueToKeysAndValues(jo, "pkmatchretry");
            parseIntValueToKeysAndValues(jo, "pkmatchtime");
            parseIntValueToKeysAndValues(jo, "globalpcreporttime");
            parseIntValueToKeysAndValues(jo, "globalpcsavetime");
            parseBoolValueToKeysAndValues(jo, "globalpcjudgewin");
            parseBoolValueToKeysAndValues(jo, "globalnetimage");
            parseBoolValueToKeysAndValues(jo, "globalnetimagenew");
            parseBoolValueToKeysAndValues(jo, "globalnetws");
            parseBoolValueToKeysAndValues(jo, "globalnethttp");
            parseBoolValueToKeysAndValues(jo, "gameuseclientws");
            // facebooklogintype also feeds the stat check near the end: just having it in the
            // payload triggers the PerfConfig function report.
            parseIntValueToKeysAndValues(jo, "facebooklogintype");
            parseBoolValueToKeysAndValues(jo, "normalmetric");
            // Each metric switch here pairs with an int percent parsed right after it. The two are
            // stored and saved independently of each other.
            parseIntValueToKeysAndValues(jo, "normalmetricpercent");
            parseBoolValueToKeysAndValues(jo, "perfmetric");
            parseIntValueToKeysAndValues(jo, "perfmetricpercent");
            parseBoolValueToKeysAndValues(jo, "nethttpmetric");
            parseIntValueToKeysAndValues(jo, "nethttpmetricpercent");
            parseBoolValueToKeysAndValues(jo, "netwsmetric");
            parseIntValueToKeysAndValues(jo, "netwsmetricpercent");
            parseBoolValueToKeysAndValues(jo, "useoldfeedback");
            parseBoolValueToKeysAndValues(jo, "chat_session_unread_opt");
            parseBoolValueToKeysAndValues(jo, "facebookloginprotect");
            parseBoolValueToKeysAndValues(jo, "googleloginprotect");
            parseBoolValueToKeysAndValues(jo, "shortcuts");
            parseBoolValueToKeysAndValues(jo, "instagrams");
            parseBoolValueToKeysAndValues(jo, "gameprotect");
            parseBoolValueToKeysAndValues(jo, "application_crash_swit");
            // patch_host is one of the string-typed fields. String fields are saved through
            // saveStringValueToSettingFlags, which takes no default.
            parseStringValueToKeysAndValues(jo, "patch_host");
            parseBoolValueToKeysAndValues(jo, "imageusehttp");
            parseBoolValueToKeysAndValues(jo, "usehttpprotect");
            parseBoolValueToKeysAndValues(jo, "lrrretryswitch");
            parseIntValueToKeysAndValues(jo, "lrrretrytimes");
            parseIntValueToKeysAndValues(jo, "lrrfirstct");
            parseIntValueToKeysAndValues(jo, "lrrsecondct");
            parseIntValueToKeysAndValues(jo, "lrrfthreect");
            // second_friend_list_switch is int-typed here and saved through the int helper with
            // fallback 0, so its flag holds a number rather than a boolean.
            parseIntValueToKeysAndValues(jo, "second_friend_list_switch");
            parseBoolValueToKeysAndValues(jo, "crashfd");
            parseBoolValueToKeysAndValues(jo, "crashsvg");
            parseIntValueToKeysAndValues(jo, "logintipstype");
            parseBoolValueToKeysAndValues(jo, "useoldLangselect");
            parseBoolValueToKeysAndValues(jo, "hiidoinitapp");
            parseBoolValueToKeysAndValues(jo, "loginuseip");
            parseBoolValueToKeysAndValues(jo, "checkwhenneterror");
            parseBoolValueToKeysAndValues(jo, "shownetunavailabletips");
            parseBoolValueToKeysAndValues(jo, "googleloginnetretry");
            // wsctout is parsed as an int. Its save call later uses 10 * 1000, that is 10000, as
            // the fallback.
            parseIntValueToKeysAndValues(jo, "wsctout");
            parseIntValueToKeysAndValues(jo, "yyvoice_room_adjust_value");
            parseIntValueToKeysAndValues(jo, "room_screen_send_frequency");
            parseBoolValueToKeysAndValues(jo, "hywebpre");
            parseIntValueToKeysAndValues(jo, "hago_photo_switch");
            parseBoolValueToKeysAndValues(jo, "network_diagnosis");
            parseBoolValueToKeysAndValues(jo, "httpipretry");
            parseBoolValueToKeysAndValues(jo, "heartToCproxy");
            parseIntValueToKeysAndValues(jo, "netdiag_errortimes");
            parseBoolValueToKeysAndValues(jo, "enable_audio_high_quality");
            parseBoolValueToKeysAndValues(jo, "enable_media_mode");
            parseBoolValueToKeysAndValues(jo, "enable_prefetch_stream");
            parseBoolValueToKeysAndValues(jo, "key_isSupportLinkMic");
            parseBoolValueToKeysAndValues(jo, "key_isSupportLinkMicHago");
            parseIntValueToKeysAndValues(jo, "key_linkmic_delaytimer");
            parseIntValueToKeysAndValues(jo, "voice_media_coding_rate");
            parseIntValueToKeysAndValues(jo, "voice_media_coding_rate_b");
            parseIntValueToKeysAndValues(jo, "voice_commute_mode");
            parseBoolValueToKeysAndValues(jo, "mute_invalid_audio");
            parseBoolValueToKeysAndValues(jo, "delete_expired_msg");

            parseBoolValueToKeysAndValues(jo, "ktv_singers_only_show_all");
            parseBoolValueToKeysAndValues(jo, "samecity_list_city_from_geocoder");
            parseBoolValueToKeysAndValues(jo, "ktv_composer_and_writer_show");
            parseBoolValueToKeysAndValues(jo, "session_page_delay");

            parseBoolValueToKeysAndValues(jo, "gameproxycollect");
            parseBoolValueToKeysAndValues(jo, "dnscollect");
            parseBoolValueToKeysAndValues(jo, "accountlogin");

            parseBoolValueToKeysAndValues(jo, "md5string");
            // The test_net_* group mixes int and string fields. The save phase copies them to
            // flags with the same names.
            parseIntValueToKeysAndValues(jo, "test_net_switch");
            parseStringValueToKeysAndValues(jo, "test_net_url");
            parseStringValueToKeysAndValues(jo, "test_net_quic_url");
            parseStringValueToKeysAndValues(jo, "test_net_tlsv1_3_url");
            parseIntValueToKeysAndValues(jo, "test_net_body_length");
            parseStringValueToKeysAndValues(jo, "test_net_host");
            parseIntValueToKeysAndValues(jo, "test_net_method");
            parseStringValueToKeysAndValues(jo, "test_net_uri_list");
            parseStringValueToKeysAndValues(jo, "test_net_quic_percent");
            parseStringValueToKeysAndValues(jo, "test_net_host_map");
            parseStringValueToKeysAndValues(jo, "test_net_need_stat");

            // cdn_switch and cdn_host_list_percent are parsed as a bool and a string and saved
            // later to flags with the same names.
            parseBoolValueToKeysAndValues(jo, "cdn_switch");
            parseStringValueToKeysAndValues(jo, "cdn_host_list_percent");

            parseBoolValueToKeysAndValues(jo, "hywebpre");

            parseBoolValueToKeysAndValues(jo, "hywebinterept");
            parseBoolValueToKeysAndValues(jo, "hywebpendantinterept");
            parseIntValueToKeysAndValues(jo, "webpreloadNum");
            parseIntValueToKeysAndValues(jo, "storage_warning_value");
            parseBoolValueToKeysAndValues(jo, "cunreadrefresh");
            parseIntValueToKeysAndValues(jo, "googlelogintype");
            parseBoolValueToKeysAndValues(jo, "imagegetusewangsu");
            parseBoolValueToKeysAndValues(jo, "openserverproxy");
            parseBoolValueToKeysAndValues(jo, "normalhttpproxyback");
            // serverpingtimegap and proxyjudgetype are ints whose save fallbacks are 30 and 1.
            parseIntValueToKeysAndValues(jo, "serverpingtimegap");
            parseIntValueToKeysAndValues(jo, "proxyjudgetype");
            parseBoolValueToKeysAndValues(jo, "usesystemping");
            parseBoolValueToKeysAndValues(jo, "cdndownloadusehttp");
            parseBoolValueToKeysAndValues(jo, "webviewhardware");
            parseBoolValueToKeysAndValues(jo, "collecttemporarydata");

            parseBoolValueToKeysAndValues(jo, "imageloaderusenewpool");
            parseBoolValueToKeysAndValues(jo, "gamehttpusenewpool");
            parseIntValueToKeysAndValues(jo, "useconnectpollpercent");
            parseBoolValueToKeysAndValues(jo, "crashprotectswitch");
            parseBoolValueToKeysAndValues(jo, "yytaskcrashreport2");
            // yytaskexetimeout and yytaskwaittimeout are ints whose save fallbacks are 8 * 1000
            // and 5 * 1000, that is 8000 and 5000.
            parseIntValueToKeysAndValues(jo, "yytaskexetimeout");
            parseIntValueToKeysAndValues(jo, "yytaskwaittimeout");
            parseIntValueToKeysAndValues(jo, "crashprotecttimes");
            parseIntValueToKeysAndValues(jo, "slientdownloadlimit");
            parseBoolValueToKeysAndValues(jo, "KLCWSSO");
            parseBoolValueToKeysAndValues(jo, "KSAHF");
            parseBoolValueToKeysAndValues(jo, "KLCWSSO");
            parseBoolValueToKeysAndValues(jo, "open_memory_log");
            parseIntValueToKeysAndValues(jo, "crash_log_size");
            parseIntValueToKeysAndValues(jo, "radio_live_code_rate");
            parseBoolValueToKeysAndValues(jo, "radio_anchor_use_high_quality");

            parseIntValueToKeysAndValues(jo, "radioWatchCheck");
            parseBoolValueToKeysAndValues(jo, "groupmetrics");
            parseBoolValueToKeysAndValues(jo, "webviewreuse");
            parseBoolValueToKeysAndValues(jo, "webviewstartloadopt");
            parseBoolValueToKeysAndValues(jo, "webprerender");
            parseBoolValueToKeysAndValues(jo, "ktvmetrics");
            parseIntValueToKeysAndValues(jo, "svgaautopause");
            // ingrayver is held as a string and copied later, with no default, to a flag of the
            // same name.
            parseStringValueToKeysAndValues(jo, "ingrayver");
            parseBoolValueToKeysAndValues(jo, "key_proce_hot_switch");
            parseBoolValueToKeysAndValues(jo, "key_loginfnap");
            parseIntValueToKeysAndValues(jo, "httperrorpercent");
            parseBoolValueToKeysAndValues(jo, "delay_register_non_core_controllers");
            parseBoolValueToKeysAndValues(jo, "keybbson");
            parseBoolValueToKeysAndValues(jo, "enable_window_swipe");
            parseBoolValueToKeysAndValues(jo, "x2c_switch");
            parseBoolValueToKeysAndValues(jo, "key_user_enter_action_switch");
            parseBoolValueToKeysAndValues(jo, "starupidlequeue");
            parseBoolValueToKeysAndValues(jo, "anruploadlogs");
            parseBoolValueToKeysAndValues(jo, "countryusehago");
            parseBoolValueToKeysAndValues(jo, "keyGameThreadInspector");
            parseBoolValueToKeysAndValues(jo, "keyAsyncDestroySlObject");
            parseBoolValueToKeysAndValues(jo, "keyAsyncWriteV8Bytecode");
            parseBoolValueToKeysAndValues(jo, "keyDbInSubThread");
            parseBoolValueToKeysAndValues(jo, "webincremental");
            parseBoolValueToKeysAndValues(jo, "key_removetoken_by_host");
            parseBoolValueToKeysAndValues(jo, "wsTokenProtectNew");
            parseBoolValueToKeysAndValues(jo, "keyUseExecutorNew2");
            parseBoolValueToKeysAndValues(jo, "keynetopenthreadopt");
            parseBoolValueToKeysAndValues(jo, "keysharepref_monitor");
            parseBoolValueToKeysAndValues(jo, "threadPriorityAdjust");
            // These four int keys have save fallbacks of 3, 1, 1 and -1. A fallback can only
            // matter when the key is present, since absent keys are not written at all.
            parseIntValueToKeysAndValues(jo, "thread_pool_type_new");
            parseIntValueToKeysAndValues(jo, "thread_pool_all_use_scheduled");
            parseIntValueToKeysAndValues(jo, "pageview_recovery_opt3");
            parseIntValueToKeysAndValues(jo, "homepagepreload_opt");
            parseBoolValueToKeysAndValues(jo, "keyvoiceandtextchannelExist");
            parseIntValueToKeysAndValues(jo, "videoshowreactiontime");
            parseBoolValueToKeysAndValues(jo, "adjustensureradippresenter");
            parseBoolValueToKeysAndValues(jo, "wsrequestresend");
            parseBoolValueToKeysAndValues(jo, "andPermissionFix");
            parseBoolValueToKeysAndValues(jo, "key_is_udbtwo_enable");

            parseBoolValueToKeysAndValues(jo, "imageemptyurl2");
            parseBoolValueToKeysAndValues(jo, "imageuseourexcutornew");
            parseBoolValueToKeysAndValues(jo, "imagedecodefix");
            parseBoolValueToKeysAndValues(jo, "enableclearpresenter");
            parseBoolValueToKeysAndValues(jo, "yytaskexecutefix");
            parseBoolValueToKeysAndValues(jo, "windowattacheventadjust");
            parseBoolValueToKeysAndValues(jo, "channellogswitch");
            parseBoolValueToKeysAndValues(jo, "miniviewshowtimeadjust");
            // heart_monitor_times_in_three_min is an int count with save fallback 25. Its two
            // boolean neighbours are saved as separate flags.
            parseIntValueToKeysAndValues(jo, "heart_monitor_times_in_three_min");
            parseBoolValueToKeysAndValues(jo, "heart_monitor_stat_retry");
            parseBoolValueToKeysAndValues(jo, "heart_monitor_open_retry");

            parseBoolValueToKeysAndValues(jo, "key_hiido_group_report");
            //双开弹窗优先级开关
            parseBoolValueToKeysAndValues(jo, "float_notify_toast_priority_switch");
            parseBoolValueToKeysAndValues(jo, "key_log_upload");

            // udb_hosts is string-typed and is saved under the different flag name key_udb_hosts.
            parseStringValueToKeysAndValues(jo, "udb_hosts");

            parseStringValueToKeysAndValues(jo, "key_memory_size_calculate");
            parseBoolValueToKeysAndValues(jo, "notify_size");
            //游戏闪退搜集
            parseIntValueToKeysAndValues(jo, "game_home_crash");

            //SVGA 后台自动回收
            parseBoolValueToKeysAndValues(jo, "key_auto_recycle_svga");
            //页面打开速度3.0
            parseBoolValueToKeysAndValues(jo, "page_speed_monitor_three_enable");
            parseBoolValueToKeysAndValues(jo, "server_not_found_enable_2");
            //主线程卡顿监控
            parseBoolValueToKeysAndValues(jo, "basic_perf_sample_three_enable");

            //FPS和卡顿监控
            parseBoolValueToKeysAndValues(jo, "basic_perf_fps_sample_three_enable");
            //页面无响应优化
            parseBoolValueToKeysAndValues(jo, "page_response_op_enable");
            //业务侧精细化定制
            parseBoolValueToKeysAndValues(jo, "business_risk_enable");
            // 业务侧各个版本进行精细化定制
            parseBoolValueToKeysAndValues(jo, "business_super_risk_enable");
            // 线程池全部用我们自己的线程池替换
            parseBoolValueToKeysAndValues(jo, "use_our_executor_enable");
            // 是否使用bg timer handler
            parseBoolValueToKeysAndValues(jo, "use_bg_timer_handler_enable");
            // yytask + base thread use new thread priority
            parseBoolValueToKeysAndValues(jo, "use_new_thread_priority_enable");
            // hook系统默认线程池
            parseBoolValueToKeysAndValues(jo, "hook_thread_pool_two_enable");
            //hook Handler HandlerThread
            parseBoolValueToKeysAndValues(jo, "hook_handler_thread_enable");
            parseBoolValueToKeysAndValues(jo, "abtest_op_enable");

            parseBoolValueToKeysAndValues(jo, "hook_one_thread_two_enable");

            //页面无响应线程优化
            parseBoolValueToKeysAndValues(jo, "page_response_thread_op_three_enable");
            // Both download speed ints fall back to -1 when they are saved.
            parseIntValueToKeysAndValues(jo, "key_download_limited_speed");
            parseIntValueToKeysAndValues(jo, "key_download_normal_speed");
            parseBoolValueToKeysAndValues(jo, "split_rpc_set");
            //sdk是否支持多人美颜
            parseBoolValueToKeysAndValues(jo, "enable_multi_video_base_beauty");
            //crash sdk anr 检测间隔ms
            parseIntValueToKeysAndValues(jo, "crash_sdk_anr_check_interval");

            parseBoolValueToKeysAndValues(jo, "relation_change_notify_asyn");
            parseBoolValueToKeysAndValues(jo, "key_high_frequency_request ");

            //转成settingflag
            int logLevel        = getIntValue("loglevel",-1);
            // Phase two starts. loglevel and lowloglevel are read with -1 standing for absent and
            // are written only when they differ from it. For example, a payload holding just
            // loglevel 3 writes loglevel=3 and leaves lowloglevel unchanged, while a payload
            // carrying -1 for both writes neither.
            int lowLoglevel     = getIntValue("lowloglevel",-1);
            if(logLevel != -1) {
                // Written under the same name. lowloglevel is handled the same way but on its own,
                // so either can be set without the other.
                SettingFlags.setIntValue("loglevel", logLevel);
            }
            if(lowLoglevel != -1) {
                SettingFlags.setIntValue("lowloglevel", lowLoglevel);
            }
            // Each block below writes its flag only when containsKey finds the key. The value
            // passed to getBoolValue is only a fallback for a present key; nothing is written for
            // an absent one.
            if (containsKey("recycleimageOn")) {
                boolean recycleImageOn = getBoolValue("recycleimageOn", false);
                SettingFlags.setBoolean("recycleimageOn", recycleImageOn);
            }
            // bigimagerecycle keeps its name and falls back to false, unlike autorecycle below,
            // whose fallback is true.
            if (containsKey("bigimagerecycle")) {
                boolean bigImageRecycleSwitch = getBoolValue("bigimagerecycle", false);
                SettingFlags.setBoolean("bigimagerecycle", bigImageRecycleSwitch);
            }
            // autorecycle is stored under the differently named flag localresrecycle, with true as
            // the fallback.
            if (containsKey("autorecycle")) {
                boolean localResRecycle = getBoolValue("autorecycle", true);
                SettingFlags.setBoolean("localresrecycle",localResRecycle);
            }
            // exitkill maps to the flag exitkillprocess, so code that reads this setting must use
            // that name.
            if (containsKey("exitkill")) {
                SettingFlags.setBoolean("exitkillprocess",getBoolValue("exitkill",true));
            }
            if (containsKey("collectdownload")) {
                SettingFlags.setBoolean("collectdownload",getBoolValue("collectdownload",true));
            }
            // gamecachemaxsize is clamped from below before it is written: a parsed 30 becomes 50,
            // while 120 is written unchanged. No upper bound is applied, and the fallback of 100
            // is already above the floor.
            if (containsKey("gamecachemaxsize")) {
                int size = getIntValue("gamecachemaxsize", 100);
                if (size < 50){
                    size = 50;
                }
                SettingFlags.setIntValue("gamecachemaxsize", size);
            }
            // This is the last inline block. Later keys go through the save helpers, which wrap
            // each write in their own try/catch. An exception other than JSONException thrown by
            // one of these inline writes would leave the method instead.
            if (containsKey("wsclientgzip")) {
                SettingFlags.setBoolean("wsclientgzip",getBoolValue("wsclientgzip",true));
            }
            
            // From here on, each call names the config key first and the SettingFlags key second.
            // Where they differ (storeasize to checksasize, for example), code reading the flag
            // must use the second name. Each call stands alone and catches its own exceptions, so
            // one unreadable value does not stop the rest.
            saveBoolValueToSettingFlags("keyUseExecutorNew2","keyUseExecutorNew2",false);
            saveBoolValueToSettingFlags("keynetopenthreadopt","keynetopenthreadopt",true);
            saveBoolValueToSettingFlags("threadPriorityAdjust","threadPriorityAdjust",true);
            saveIntValueToSettingFlags("thread_pool_type_new","thread_pool_type_new",3);
            saveIntValueToSettingFlags("thread_pool_all_use_scheduled","thread_pool_all_use_scheduled",1);
            saveIntValueToSettingFlags("pageview_recovery_opt3","pageview_recovery_opt3",1);
            saveIntValueToSettingFlags("homepagepreload_opt","homepagepreload_opt",-1);
            saveIntValueToSettingFlags("crash_sdk_anr_check_interval","crash_sdk_anr_check_interval",-1);
            saveBoolValueToSettingFlags("keysharepref_monitor","keysharepref_monitor",true);
            saveBoolValueToSettingFlags("globalperfcollect","globalperfcollect",false);
            saveBoolValueToSettingFlags("msgcollect","msgcollect",false);
            saveBoolValueToSettingFlags("msglistcollect","msglistcollect",false);
            // msglisttime falls back to 300. The globalpc timing pair below falls back to 8000 and
            // 300000.
            saveIntValueToSettingFlags("msglisttime","msglisttime",300);
            saveBoolValueToSettingFlags("usewebp", "usewebp", true);
            // storeasize is written under checksasize.
            saveBoolValueToSettingFlags("storeasize","checksasize",true);
            saveBoolValueToSettingFlags("countryusehago","countryusehago",true);
            // Both pk match keys are renamed on save: pkmatchtime becomes pkmatchgametime
            // (fallback 8) and pkmatchretry becomes pkmatchgameretry.
            saveIntValueToSettingFlags("pkmatchtime", "pkmatchgametime", 8);
            saveBoolValueToSettingFlags("pkmatchretry", "pkmatchgameretry", true);
            saveBoolValueToSettingFlags("globalpcjudgewin","globalpcjudgewin",true);
            saveIntValueToSettingFlags("globalpcsavetime","globalpcsavetime",8000);
            saveIntValueToSettingFlags("globalpcreporttime","globalpcreporttime",300000);
            saveBoolValueToSettingFlags("globalnetimage","globalnetimage",false);
            saveBoolValueToSettingFlags("keyGameThreadInspector", "keyGameThreadInspector", false);
            saveBoolValueToSettingFlags("keyAsyncDestroySlObject", "keyAsyncDestroySlObject", true);
            saveBoolValueToSettingFlags("keyAsyncWriteV8Bytecode", "keyAsyncWriteV8Bytecode", true);
            saveBoolValueToSettingFlags("keyDbInSubThread","keyDbInSubThread",true);

            saveBoolValueToSettingFlags("globalnetimagenew","globalnetimagenew",false);
            saveBoolValueToSettingFlags("globalnethttp","globalnethttp",false);
            saveBoolValueToSettingFlags("globalnetws","globalnetws",false);
            saveBoolValueToSettingFlags("gameuseclientws","gameuseclientws", true);

            // facebooklogintype falls back to 1. It is the only key other than the two log levels
            // that the stat check at the end looks at.
            saveIntValueToSettingFlags("facebooklogintype", "facebooklogintype",1);

            // Metric switches gain a switch suffix, and the http and ws keys drop their net
            // prefix, so nethttpmetric becomes httpmetricswitch. A payload that sets only
            // nethttpmetricpercent to 20 writes httpmetricpercent=20 and leaves httpmetricswitch
            // unchanged.
            saveBoolValueToSettingFlags("normalmetric", "normalmetricswitch", true);
            saveIntValueToSettingFlags("normalmetricpercent", "normalmetricpercent", 100);
            saveBoolValueToSettingFlags("nethttpmetric", "httpmetricswitch", true);
            saveIntValueToSettingFlags("nethttpmetricpercent", "httpmetricpercent", 100);
            saveBoolValueToSettingFlags("netwsmetric", "wsmetricswitch", true);
            saveIntValueToSettingFlags("netwsmetricpercent", "wsmetricpercent", 100);
            saveBoolValueToSettingFlags("perfmetric", "perfmetricswitch", true);
            saveIntValueToSettingFlags("perfmetricpercent", "perfmetricpercent", 100);
            saveBoolValueToSettingFlags("useoldfeedback", "useoldfeedback", false);
            saveBoolValueToSettingFlags("chat_session_unread_opt", "chat_session_unread_opt", true);
            // googleloginnetretry is written as gloginnetretry.
            saveBoolValueToSettingFlags("googleloginnetretry", "gloginnetretry", false);
            saveBoolValueToSettingFlags("googleloginprotect", "googleloginprotect", false);
            saveBoolValueToSettingFlags("facebookloginprotect", "facebookloginprotect", false);
            // instagrams and shortcuts are renamed to instagram and shortcutswitch on save.
            saveBoolValueToSettingFlags("instagrams", "instagram", true);
            saveBoolValueToSettingFlags("shortcuts", "shortcutswitch", true);
            saveBoolValueToSettingFlags("gameprotect", "gameprotect", true);
            saveBoolValueToSettingFlags("application_crash_swit","application_crash_swit", false);
            // String values have no fallback. Whatever getStringValue returns for a present key is
            // written as it is.
            saveStringValueToSettingFlags("patch_host", "patch_host");
            saveBoolValueToSettingFlags("imageusehttp","imageusehttp", true);
            saveBoolValueToSettingFlags("usehttpprotect","usehttpprotect", true);
            saveIntValueToSettingFlags("second_friend_list_switch","second_friend_list_switch", 0);
            // crashfd is written under crashcfd.
            saveBoolValueToSettingFlags("crashfd","crashcfd", false);
            saveBoolValueToSettingFlags("crashsvg","crashsvg",true);
            saveIntValueToSettingFlags("logintipstype", "logintipstype", 1);
            // useoldLangselect is written under useoldgamelangselect.
            saveBoolValueToSettingFlags("useoldLangselect", "useoldgamelangselect", false);
            saveBoolValueToSettingFlags("hiidoinitapp", "hiidoinitapp", false);
            saveBoolValueToSettingFlags("loginuseip", "loginuseip", true);
            saveBoolValueToSettingFlags("checkwhenneterror", "checkwhenneterror", true);
            saveBoolValueToSettingFlags("shownetunavailabletips", "shownetunavailabletips", true);
            // wsctout falls back to 10 * 1000, that is 10000.
            saveIntValueToSettingFlags("wsctout", "wsctout", 10 * 1000);
            // yyvoice_room_adjust_value is written under the shorter name yyvoice_room_value.
            saveIntValueToSettingFlags("yyvoice_room_adjust_value", "yyvoice_room_value", 10);
            saveBoolValueToSettingFlags("hywebpre","hywebpre",false);
            saveBoolValueToSettingFlags("hywebinterept", "hywebinterept",true);
            saveBoolValueToSettingFlags("hywebpendantinterept", "hywebpendantinterept",true);
            saveIntValueToSettingFlags("room_screen_send_frequency", "room_screen_send_frequency", 3000);
            saveIntValueToSettingFlags("hago_photo_switch", "hago_photo_switch", 0);
            saveBoolValueToSettingFlags("network_diagnosis", "network_diagnosis", false);
            saveBoolValueToSettingFlags("httpipretry", "httpipretry", false);
            saveBoolValueToSettingFlags("heartToCproxy", "heartToCproxy", false);
            saveIntValueToSettingFlags("netdiag_errortimes", "netdiag_errortimes", 5);
            saveBoolValueToSettingFlags("session_page_delay", "session_page_delay", false);
            //抓包优化开关
            saveBoolValueToSettingFlags("gameproxycollect", "gameproxycollect", false);
            saveBoolValueToSettingFlags("dnscollect", "dnscollect", false);
            saveBoolValueToSettingFlags("md5string", "md5string", true);
            parseIntValueToKeysAndValues(jo,"test_net_dns_switch");
            saveStringValueToSettingFlags("test_net_url","test_net_url");
            saveIntValueToSettingFlags("test_net_body_length","test_net_body_length",0);
            saveStringValueToSettingFlags("test_net_host","test_net_host");
            saveIntValueToSettingFlags("test_net_method","test_net_method",0);
            saveStringValueToSettingFlags("test_net_uri_list","test_net_uri_list");
            saveIntValueToSettingFlags("test_net_quic_percent","test_net_quic_percent",50);
            saveStringValueToSettingFlags("test_net_host_map","test_net_host_map");
            saveIntValueToSettingFlags("test_net_need_stat","test_net_need_stat",1);
            //cdn加速开关
            saveBoolValueToSettingFlags("cdn_switch", "cdn_switch", false);
            saveStringValueToSettingFlags("cdn_host_list_percent", "cdn_host_list_percent");
            //账号登录开关
            saveBoolValueToSettingFlags("accountlogin","accountlogin", true);
            // webpreloadNum and storage_warning_value fall back to 3 and 30.
            saveIntValueToSettingFlags("webpreloadNum", "webpreloadNum", 3);
            saveIntValueToSettingFlags("storage_warning_value", "storage_warning_value", 30);
            saveBoolValueToSettingFlags("imagegetusewangsu","imagegetusewangsu", false);
            // googlelogintype falls back to 7, while facebooklogintype above falls back to 1.
            saveIntValueToSettingFlags("googlelogintype", "googlelogintype",7);
            saveBoolValueToSettingFlags("openserverproxy", "openserverproxy",true);
            saveBoolValueToSettingFlags("normalhttpproxyback", "normalhttpproxyback",true);
            saveIntValueToSettingFlags("serverpingtimegap", "serverpingtimegap",30);
            saveIntValueToSettingFlags("proxyjudgetype", "proxyjudgetype",1);
            saveBoolValueToSettingFlags("usesystemping", "usesystemping",false);
            saveBoolValueToSettingFlags("cdndownloadusehttp", "cdndownloadusehttp",true);
            saveBoolValueToSettingFlags("webviewhardware", "webviewhardware",true);
            saveBoolValueToSettingFlags("collecttemporarydata", "collecttemporarydata",false);
            saveBoolValueToSettingFlags("imageloaderusenewpool", "imageloaderusenewpool",true);
            saveBoolValueToSettingFlags("gamehttpusenewpool","gamehttpusenewpool",true);
            saveIntValueToSettingFlags("useconnectpollpercent","useconnectpollpercent",100);
            saveBoolValueToSettingFlags("crashprotectswitch", "crashprotectswitch",false);
            saveBoolValueToSettingFlags("yytaskcrashreport2", "yytaskcrashreport2",true);
            // The task timeout fallbacks evaluate to 8000 and 5000.
            saveIntValueToSettingFlags("yytaskexetimeout", "yytaskexetimeout",8 * 1000);
            saveIntValueToSettingFlags("yytaskwaittimeout", "yytaskwaittimeout",5 * 1000);
            saveIntValueToSettingFlags("crashprotecttimes", "crashprotecttimes",2);
            saveIntValueToSettingFlags("slientdownloadlimit", "slientdownloadlimit",100);
            saveBoolValueToSettingFlags("KLCWSSO","KLCWSSO", true);
            saveBoolValueToSettingFlags("KSAHF","KSAHF", true);
            saveBoolValueToSettingFlags("KLCWSSO","KLCWSSO", true);
            saveBoolValueToSettingFlags("open_memory_log","open_memory_log", false);
            // crash_log_size falls back to 512.
            saveIntValueToSettingFlags("crash_log_size","crash_log_size", 512);

            //web复用开关
            saveBoolValueToSettingFlags("webviewreuse", "webviewreuse", true);
            //webview启动加载优化
            saveBoolValueToSettingFlags("webviewstartloadopt", "webviewstartloadopt", true);
            saveBoolValueToSettingFlags("cunreadrefresh", "cunreadrefresh", true);
            saveBoolValueToSettingFlags("webprerender", "webprerender", true);

            //群组指标
            saveBoolValueToSettingFlags("groupmetrics", "groupmetrics", false);
            //ktv 指标
            saveBoolValueToSettingFlags("ktvmetrics","ktvmetrics", false);
            //bbson开关
            saveBoolValueToSettingFlags("keybbson","keybbson", false);
            //svga 自动暂停
            saveIntValueToSettingFlags("svgaautopause", "svgaautopause", 1);
            //灰度版本号
            saveStringValueToSettingFlags("ingrayver", "ingrayver");
            // anr 上传日志开关
            saveBoolValueToSettingFlags("anruploadlogs","anruploadlogs", true);
            // 进程热启动开关
            saveBoolValueToSettingFlags("key_proce_hot_switch", "key_proce_hot_switch", false);
            saveBoolValueToSettingFlags("key_loginfnap", "key_loginfnap", false);
            saveIntValueToSettingFlags("httperrorpercent", "httperrorpercent", 0);
            saveBoolValueToSettingFlags("delay_register_non_core_controllers", "delay_register_non_core_controllers", false);
            saveBoolValueToSettingFlags("enable_window_swipe", "enable_window_swipe", false);
            //云电台上行码率
            saveIntValueToSettingFlags("radio_live_code_rate", "radio_live_code_rate", 2);
            //云电台检测频率，10秒
            saveIntValueToSettingFlags("radioWatchCheck", "radioWatchCheck", 10000);
            // 云电台主播是否走高清版
            saveBoolValueToSettingFlags("radio_anchor_use_high_quality","radio_anchor_use_high_quality", true);
            // 是否 使用 xml 转javaCode xml 布局
            saveBoolValueToSettingFlags("x2c_switch", "x2c_switch", true);
            //是否开始 进入行为分析开关
            saveBoolValueToSettingFlags("key_user_enter_action_switch","key_user_enter_action_switch", true);
            saveBoolValueToSettingFlags("starupidlequeue", "starupidlequeue", true);
            // This fallback is not a constant: it is whatever RuntimeContext.isInGray() returns
            // when this line runs. Like every other fallback, it only applies when the key is
            // present.
            saveBoolValueToSettingFlags("webincremental", "webincremental", RuntimeContext.isInGray());
            saveBoolValueToSettingFlags("key_removetoken_by_host", "key_removetoken_by_host", false);
            saveBoolValueToSettingFlags("wsTokenProtectNew", "wsTokenProtectNew", true);
            saveBoolValueToSettingFlags("keyvoiceandtextchannelExist", "keyvoiceandtextchannelExist", true);
            saveBoolValueToSettingFlags("adjustensureradippresenter", "adjustensureradippresenter", false);
            // ws重连后自动补发请求开关
            saveBoolValueToSettingFlags("wsrequestresend", "wsrequestresend", false);
            saveBoolValueToSettingFlags("andPermissionFix", "andPermissionFix", true);
            saveBoolValueToSettingFlags("imageemptyurl2", "imageemptyurl2", false);
            saveBoolValueToSettingFlags("imageuseourexcutornew", "imageuseourexcutornew", false);
            saveBoolValueToSettingFlags("imagedecodefix", "imagedecodefix", true); //默认打开
            saveBoolValueToSettingFlags("windowattacheventadjust", "windowattacheventadjust", true);
            //miniview停留时间上报调整
            saveBoolValueToSettingFlags("miniviewshowtimeadjust", "miniviewshowtimeadjust", true);
            // 是否走udb2.0
            saveBoolValueToSettingFlags("key_is_udbtwo_enable","key_is_udbtwo_enable", false);
            // udb_hosts is copied to key_udb_hosts, the only string save call in this method whose
            // flag name differs from its config key.
            saveStringValueToSettingFlags("udb_hosts", "key_udb_hosts");
            saveBoolValueToSettingFlags("key_hiido_group_report", "key_hiido_group_report",false);
            saveBoolValueToSettingFlags("key_memory_size_calculate","key_memory_size_calculate",true);
            saveBoolValueToSettingFlags("key_isSupportLinkMicHago","key_isSupportLinkMicHago",false);
            saveBoolValueToSettingFlags("key_isSupportLinkMic","key_isSupportLinkMic",false);
            saveBoolValueToSettingFlags("key_log_upload","key_log_upload",false);
            saveIntValueToSettingFlags("key_linkmic_delaytimer","key_linkmic_delaytimer", 0);
            saveBoolValueToSettingFlags("delete_expired_msg","delete_expired_msg",true);

            saveBoolValueToSettingFlags("enableclearpresenter", "enableclearpresenter",true);
            saveBoolValueToSettingFlags("notify_size", "notify_size",true);
            //游戏闪退搜集
            saveIntValueToSettingFlags("game_home_crash", "game_home_crash",1);

            //SVGA 后台自动回收
            saveBoolValueToSettingFlags("key_auto_recycle_svga", "key_auto_recycle_svga",true);
            saveBoolValueToSettingFlags("yytaskexecutefix","yytaskexecutefix",false);
            //channel log 开关
            saveBoolValueToSettingFlags("channellogswitch","channellogswitch",false);
            // 双开弹窗优先级开关
            saveBoolValueToSettingFlags("float_notify_toast_priority_switch","float_notify_toast_priority_switch",false);

            // 心跳监控每3分钟内打点最大次数
            saveIntValueToSettingFlags("heart_monitor_times_in_three_min","heart_monitor_times_in_three_min",25);
            saveBoolValueToSettingFlags("heart_monitor_stat_retry","heart_monitor_stat_retry",true);
            saveBoolValueToSettingFlags("heart_monitor_open_retry","heart_monitor_open_retry",true);
            // 页面打开速度3.0
            saveBoolValueToSettingFlags("page_speed_monitor_three_enable", "page_speed_monitor_three_enable", false);
            saveBoolValueToSettingFlags("server_not_found_enable_2","server_not_found_enable_2",false);
            // 主线程卡顿监控
            saveBoolValueToSettingFlags("basic_perf_sample_three_enable", "basic_perf_sample_three_enable", false);
            // FPS和卡顿监控
            saveBoolValueToSettingFlags("basic_perf_fps_sample_three_enable", "basic_perf_fps_sample_three_enable", false);
            // 页面无响应优化
            saveBoolValueToSettingFlags("page_response_op_enable", "page_response_op_enable", false);
            // 业务侧精细化定制
            saveBoolValueToSettingFlags("business_risk_enable", "business_risk_enable", false);
            // 业务侧各个版本进行精细化定制
            saveBoolValueToSettingFlags("business_super_risk_enable", "business_super_risk_enable", false);
            // 线程池全部用我们自己的线程池替换
            saveBoolValueToSettingFlags("use_our_executor_enable", "use_our_executor_enable", false);
            // 是否使用bg timer handler
            saveBoolValueToSettingFlags("use_bg_timer_handler_enable", "use_bg_timer_handler_enable", false);
            // yytask + base thread use new thread priority
            saveBoolValueToSettingFlags("use_new_thread_priority_enable", "use_new_thread_priority_enable", false);
            // hook系统默认线程池
            saveBoolValueToSettingFlags("hook_thread_pool_two_enable", "hook_thread_pool_two_enable", false);
            // hook Handler HandlerThread
            saveBoolValueToSettingFlags("hook_handler_thread_enable", "hook_handler_thread_enable", false);
            saveBoolValueToSettingFlags("abtest_op_enable", "abtest_op_enable", false);
            saveBoolValueToSettingFlags("hook_one_thread_two_enable", "hook_one_thread_two_enable", false);

            //页面无响应线程优化
            saveBoolValueToSettingFlags("page_response_thread_op_three_enable", "page_response_thread_op_three_enable", false);

            // Both download speed flags fall back to -1.
            saveIntValueToSettingFlags("key_download_limited_speed", "key_download_limited_speed", -1);
            saveIntValueToSettingFlags("key_download_normal_speed", "key_download_normal_speed", -1);
            //独立分割服务
            saveBoolValueToSettingFlags("split_rpc_set","split_rpc_set",RuntimeContext.isInGray());
            //是否需要默认支持多人美颜
            saveBoolValueToSettingFlags("enable_multi_video_base_beauty", "enable_multi_video_base_beauty", true);
            // relation change 回调异步
            saveBoolValueToSettingFlags("relation_change_notify_asyn","relation_change_notify_asyn",true);
            saveBoolValueToSettingFlags("key_high_frequency_request ","key_high_frequency_request ",true);
            //stat flag
            if (logLevel != -1 || lowLoglevel != -1 || containsKey("facebooklogintype")) {
                // The PerfConfig function stat fires when loglevel or lowloglevel held something
                // other than -1, or when facebooklogintype was present. A payload holding only
                // other keys reports nothing.
                FunctionReporter.statFunctionWorked("PerfConfig");
            }
            // Runs after every SettingFlags write above, so it sees the new values. The
            // N_PERFORMANCE_UPDATE notification that follows is queued to the main thread, so
            // listeners run there whichever thread parsed the config.
            SettingFlagBaseKeys.onPerformanceConfigDataUpdated();
            // 在主线程通知性能配置已更新
            YYTaskExecutor.postToMainThread(() ->
                    NotificationCenter.getGlobalInstance()
                            .notify(Notification.obtain(NotificationDef.N_PERFORMANCE_UPDATE)));
        } catch (JSONException e) {
            // Failure path for malformed JSON. The error is logged, and when
            // SystemUtils.isShowEnvSetting() returns true it is rethrown as an unchecked
            // exception. Otherwise it is swallowed: no notification is sent, and mConfigContent
            // still holds the raw text.
            MLog.error(TAG,e);
            if(SystemUtils.isShowEnvSetting()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Copies one int from the inherited store to SettingFlags, possibly under a new name. An
     * absent key is skipped entirely, so the flag keeps its earlier value instead of being reset
     * to defaultValue.
     */
    private void saveIntValueToSettingFlags(String perfConfigKey, String settingFlagKey,int defaultValue){
        if(containsKey(perfConfigKey)){
            try{
                // defaultValue is handed only to getIntValue, as the fallback for a key that is
                // present.
                SettingFlags.setIntValue(settingFlagKey,getIntValue(perfConfigKey,defaultValue));
            }catch (Exception e){
                // Any exception from the read or the write is logged and dropped, so the caller
                // moves on to the next key.
                MLog.error(TAG, e);
            }
        }
    }

    /**
     * Boolean version of the int helper, with the same rules for absent keys and exceptions;
     * defaultValue goes only to getBoolValue.
     */
    private void saveBoolValueToSettingFlags(String perfConfigKey, String settingFlagKey,boolean defaultValue){
        if(containsKey(perfConfigKey)){
            try{
                SettingFlags.setBoolean(settingFlagKey,getBoolValue(perfConfigKey,defaultValue));
            }catch (Exception e){
                MLog.error(TAG, e);
            }
        }
    }

    /**
     * String version: no default is passed, so the written value is exactly what getStringValue
     * returns for a present key. Exceptions are logged and dropped as in the other two helpers.
     */
    private void saveStringValueToSettingFlags(String perfConfigKey, String settingFlagKey){
        if(containsKey(perfConfigKey)){
            try{
                SettingFlags.setStringValue(settingFlagKey,getStringValue(perfConfigKey));
            }catch (Exception e){
                MLog.error(TAG, e);
            }
        }
    }


}
