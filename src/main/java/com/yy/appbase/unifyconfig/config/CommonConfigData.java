/*
 * Holds a flat set of remotely delivered switches and thresholds that Gson fills by matching each
 * @SerializedName key, with the field initializers supplying the value whenever a key is absent
 * from the payload. After the fields are filled, onParseFinish copies a subset into static stores:
 * two RuntimeContext fields, PerfOptDef.webWindowReuse and many SettingFlags keys. Most of those
 * copies are unconditional, but the memory and recycling integers default to -1 and are written
 * only when the payload carries another value, leaving any earlier stored value in place.
 * checkCloseAct runs inside onParseFinish and derives one more flag from the device name.
 */
package com.yy.appbase.unifyconfig.config;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.yy.appbase.util.FunctionReporter;
import com.yy.base.env.PerfOptDef;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;

/**
 * Fields are public and mutable with no accessors, and the instance holds no other state, so its
 * values are exactly what the last deserialization or direct assignment left.
 */
public class CommonConfigData {

    /**
     * The default of fullPlayNum.
     */
    public static final int FULL_PLAY_DEFAULT_NUM = 50000;
    /**
     * The default of oftenPlayUserDays.
     */
    public static final int OFTEN_PLAY_USER_DAYS = 7;
    /**
     * The default of oftenPlayUserTimes.
     */
    public static final int OFTEN_PLAY_USER_TIMES = 15;
    /**
     * The modeAlwaysSelect field uses a literal false rather than this constant, so changing one
     * does not change the other.
     */
    public static final boolean MODE_ALWAYS_SELECT_DEFAULT = false;

    /**
     * property 'channel_open_list_count'
     * 默认为3次
     * 语音房间内，用户点击麦位连续拒绝次数超过n+1次，收起可选模式面板，并且非当前页面不再弹出
     */
    @SerializedName("channel_open_list_count")
    public int autoOpenChannelListCount = DEFAULT_CHANNEL_AUTO_OPEN_LIST_COUNT;

    /**
     * The autoOpenChannelListCount initializer refers to this constant above its declaration; that
     * compiles because a static final compile-time constant is inlined, so the field starts at 3
     * even though the constant is declared later.
     */
    public static final int DEFAULT_CHANNEL_AUTO_OPEN_LIST_COUNT = 3;

    /**
     * property rate_dialog_switch
     */
    @SerializedName("rate_dialog_switch")
    public boolean rateDialogSwitch = DEFAULT_RATE_DIALOG_SIWTCH;
    /**
     * None of the rate_ fields is copied by onParseFinish, so code that needs them has to read
     * this instance directly.
     */
    @SerializedName("rate_dialog_freeze_interval")
    public int rateDialogFreezeInterval = DEFAULT_RATE_FREEZE_INTERVAL;
    @SerializedName("rate_dialog_pop_limit")
    public int rateDialogPopLimit = DEFAULT_RATE_POP_LIMIT;

    @SerializedName("rate_play_game_num_counts")
    public int ratePlayGameNumCounts = DEFAULT_RATE_PLAY_GAME_NUM_COUNTS;
    /**
     * Both channel-use thresholds are floats, so an integer in the payload such as 2 is read as
     * 2.0f; both default to 1f.
     */
    @SerializedName("rate_channel_use_num_time")
    public float rateChannelUseNumTime = DEFAULT_RATE_USE_CHANNEL_NUM_TIME;
    @SerializedName("rate_channel_use_time_24h")
    public float rateChannelUse24h = DEFAULT_RATE_USE_CHANNEL_24_HOUR;
    @SerializedName("rate_streak_win_count")
    public int rateStreakWinCount = DEFAULT_RATE_STREAK_WIN_COUNT;
    @SerializedName("rate_play_game_type_count")
    public int ratePlayGameTypeCounts = DEFAULT_RATE_PLAY_GAME_TYPE_COUNT;
    @SerializedName("rate_bbs_post_count")
    public int rateBbsPostCount = DEFAULT_RATE_BBS_POST_COUNT;
    @SerializedName("rate_chat_frequent_threshold_count")
    public int rateChatFrequentThresholdCount = DEFAULT_RATE_FREQUENT_THRESHOLD_COUNT;
    @SerializedName("rate_bbs_unread_like_count")
    public int rateBBSUnreadLikeCount = DEFAULT_RATE_BBS_UNREAD_COUNT;
    @SerializedName("rate_continuous_login_day_count")
    public int rateContinuousLoginDayCount = DEFAULT_CONTINUOUS_DAY_COUNT;
    @SerializedName("rate_receive_gift_masonry_count")
    public int rateGiftMasonryCount = DEFAULT_GIFT_MASONRY_LIMIT;
    /**
     * The JSON key has a double underscore, and Gson matches keys exactly, so a payload spelling
     * it with one underscore leaves the default of 3 in place.
     */
    @SerializedName("rate_send_im__to_person_count")
    public int rateNumberOfPeopleSendImTo = DEFAULT_RATE_NUMBER_OF_PEOPLE_SEND_IM_TO;
    @SerializedName("game_channel_guide_freeze_day")
    public int gameChannelGuideFreezeDay = DEFAULT_GAME_CHANNEL_GUIDE_FREEZE_DAY;
    /**
     * Defaults to true and is written unconditionally to SettingFlags under hiido_sensor_monitor,
     * so a payload lacking the key resets the stored flag to true.
     */
    @SerializedName("hiido_sensor_monitor")
    public boolean isHiddoSensorMonitorEnabled = true;
    @SerializedName("channel_list_popup_times")
    public int channelListPopupTimes = DEFAULT_CHANNEL_LIST_POPUP_TIME;
    @SerializedName("channel_list_remain_time")
    public int channelListRemainTime = DEFAULT_CHANNEL_LIST_REMAIN_TIME;
    @SerializedName("channel_invite_guide_max_people")
    public int channelInviteGuideMaxPeople = DEFAULT_CHANNEL_INVITE_GUIDE_MAX_PEOPLE;
    /**
     * Both this and rateGuideShowType start at 1 through constants declared further down.
     */
    @SerializedName("rate_complain_page")
    public int rateDialogComplainPage=DEFAULT_RATE_COMPLAIN_PAGE;
    @SerializedName("rate_guide_show_type")
    public int rateGuideShowType=DEFAULT_RATE_GUIDE_SHOW_TYPE;

    /**
     * These defaults are read by field initializers above; as static compile-time constants they
     * exist before any instance is built, so their position after the fields does not matter.
     */
    public static final boolean DEFAULT_RATE_DIALOG_SIWTCH = true;
    public static final int DEFAULT_RATE_FREEZE_INTERVAL = 7;
    public static final int DEFAULT_RATE_POP_LIMIT = 3;
    public static final int DEFAULT_RATE_GUIDE_SHOW_TYPE=1;
    public static final int DEFAULT_RATE_COMPLAIN_PAGE=1;
    public static final int DEFAULT_RATE_PLAY_GAME_NUM_COUNTS = 30;
    public static final float DEFAULT_RATE_USE_CHANNEL_NUM_TIME = 1f;
    public static final float DEFAULT_RATE_USE_CHANNEL_24_HOUR = 1f;
    public static final int DEFAULT_RATE_STREAK_WIN_COUNT = 3;
    public static final int DEFAULT_RATE_PLAY_GAME_TYPE_COUNT = 3;
    public static final int DEFAULT_RATE_BBS_POST_COUNT = 1;
    public static final int DEFAULT_RATE_NUMBER_OF_PEOPLE_SEND_IM_TO = 3;
    public static final int DEFAULT_RATE_FREQUENT_THRESHOLD_COUNT = 10;
    public static final int DEFAULT_RATE_BBS_UNREAD_COUNT = 3;
    public static final int DEFAULT_CONTINUOUS_DAY_COUNT = 3;
    /**
     * With this zero default, rateGiftMasonryCount is 0 unless the payload supplies a value.
     */
    public static final int DEFAULT_GIFT_MASONRY_LIMIT = 0;
    public static final int DEFAULT_GAME_CHANNEL_GUIDE_FREEZE_DAY = 7;

    public static final int DEFAULT_CONFIG_GAME_WIN_COUNTS = 3;
    public static final int DEFAULT_ALL_GAME_WIN_COUNTS=4;
    public static final int DEFAULT_CHANNEL_LIST_POPUP_TIME=1;
    public static final int DEFAULT_CHANNEL_LIST_REMAIN_TIME=15;
    public static final int DEFAULT_CHANNEL_INVITE_GUIDE_MAX_PEOPLE=800;
    /**
     * The default of gameTopVideoShowCounts.
     */
    public static final int DEFAULT_GAME_TOP_VIDEO_SHOW_COUNTS=10;

    /**
     * Defaults to false, unlike the sensor monitor switch at true; onParseFinish writes both every
     * time, so each absent key stores its own default.
     */
    @SerializedName("hiido_log_enable")
    public boolean isHiddoLogEnabled = false;

    @SerializedName("radio_video_container_remove_sv")
    public boolean radioVideoContainerRemoveSv = true;

    /**
     * Stays 0 when the key is absent and is not copied into SettingFlags.
     */
    @SerializedName("barrage_switch")
    public int barrageSwitchState = 0;

    @SerializedName("verticalBias")
    public float verticalBias = 0.0f;

    @SerializedName("showPkGuide")
    public boolean showPKGuide = true;

    @SerializedName("disable_sdk_messenger_share")
    public boolean disableSdkMessengerShare = false;

    @SerializedName("enable_family_call")
    public boolean enableFamilyCall = false;

    @SerializedName("enable_atmosphere_tool")
    public boolean enableAtmosphereTool = false;

    /**
     * Unlike the other URL fields, which start as an empty string, this one starts as null, so
     * readers must handle null when the payload omits the key.
     */
    @SerializedName("atmosphere_shop_url")
    public String atmosphereShopUrl = null;

    @SerializedName("can_show_search_func_min_online")
    public int canShowSearchFuncMinOnline = 100;

    @SerializedName("full_play_num")
    public int fullPlayNum = FULL_PLAY_DEFAULT_NUM;

    @SerializedName("often_play_user_days")
    public int oftenPlayUserDays = OFTEN_PLAY_USER_DAYS;

    @SerializedName("often_play_user_times")
    public int oftenPlayUserTimes = OFTEN_PLAY_USER_TIMES;

    /**
     * No initializer, so the value is 0 when the key is absent.
     */
    @SerializedName("contact_quiz_switch")
    public int contactQuizSwitch;

    @SerializedName("mode_always_select")
    public boolean modeAlwaysSelect = false;

    @SerializedName("match_gender_switch")
    public boolean matchGenderSwitch = true;

    @SerializedName("turn_table_url")
    public String turnTableUrl = "";

    @SerializedName("recharge_switch")
    public boolean rechargeSwitch = false;

    @SerializedName("float_window_switch")
    public boolean floatWindowSwitch = true;

    /**
     * No initializer, so the value is 0 when the key is absent.
     */
    @SerializedName("wemeet_min_data_to_load")
    public int wemeetMinLoadData;

    @SerializedName("home_back_flow_user_game_guide_A")
    public boolean backFlowUserGameGuide = true;

    @SerializedName("sim_recharge_switch")
    public boolean simRechargeSwitch = false;

    @Deprecated
    @SerializedName("im_gift_switch")
    public boolean imGiftSwitch = false;

    @SerializedName("home_coins_game_group")
    public boolean homeCoinsGameGroup = false;

    @SerializedName("im_suggest_friend_switch")
    public boolean isIMSuggestFriendOpen = false;

    @SerializedName("firebase_switch")
    public boolean firebaseSwitch = true;

    @SerializedName("rn_switch")
    public boolean rnSwitch = false;

    @SerializedName("game_ws_use_same_client")
    public boolean gameWsUseSameClient = true;

    @SerializedName("show_tenor_report")
    public boolean showTenorReport = true;

    /**
     * Stored by onParseFinish under game_source_dialog_switch, not under the JSON key, so search
     * for that name when tracing readers.
     */
    @SerializedName("game_source_dialog")
    public boolean gameSourceDialog = false;

    /**
     * Copied as an int under game_source_limit_size; the default of 200 is what gets stored when
     * the payload omits it.
     */
    @SerializedName("game_source_limit_size")
    public int gameSourceLimitSize = 200;

    @SerializedName("pk_enter_switch")
    public boolean pkEnterSwitch = true;

    @SerializedName("im_audio_switch")
    public boolean imAudioSwitch = false;

    @SerializedName("channel_audio_switch")
    public boolean channelAudioSwitch = false;

    @SerializedName("channel_challenge_switch")
    public boolean challenegSwitch = false;

    @SerializedName("gift_all_switch")
    public boolean giftAllSwitch = false;

    @SerializedName("close_token_check")
    public boolean closeTokenCheck = false;

    @SerializedName("speak_guide_time")
    public long speakGuideTime = 1;//第一个出现的时间,即秒

    @SerializedName("new_register_speak_guide_time")
    public long newRegisterSpeakGuideTime = 30;//第一个出现的时间,即秒

    @SerializedName("multi_video_speak_guide_time")
    public long multiVideoSpeakGuideTime = 20;//多人视频制造话题,服务器下发的语音房延迟时间交互

    @SerializedName("multi_video_join_guide_time")
    public long multiVideoJoinGuideTime = 30;//多人视频引导麦上发言,服务器下发的视频房延迟时间交互

    /**
     * Stored under key_feedback_http1, with feedbackTimeout next to it stored as a long under
     * key_feedback_timeout; both are written even at their defaults of false and 0.
     */
    @SerializedName("feedback_http1")
    public boolean feedbackHttp1 = false;

    @SerializedName("feedback_timeout")
    public long feedbackTimeout = 0;

    /**
     * 大礼物7：多久时间内发生了连击礼物
     */
    @SerializedName("report_af_click_gift_interval")
    public long reportAfClickGiftInterval = 0L;

    @SerializedName("rate_guide_switch")
    public boolean rateGuideSwitch = true;

    /**
     * The key has a capital G after rate; Gson matches keys case-sensitively, so a lower-case
     * spelling leaves this at true.
     */
    @SerializedName("rateG_guide_text")
    public boolean rateGuideText = true;

    /**
     * Defaults to true and is written every time, so omitting the key stores true.
     */
    @SerializedName("home_view_oom_switch")
    public boolean homeViewOomSwitch = true;

    //家族推荐列表进去的详情页URL
    @SerializedName("family_detail_url")
    public String familyDetailUrl = "";

    /**
     * Not copied into SettingFlags; readers use this instance.
     */
    @SerializedName("full_screen_by_url")
    public boolean fullScreenByUrl = false;

    /**
     * "radio_stay_time": 旅行模式下，进入频道时长达到n秒，发起一次播客弹框
     */
    @SerializedName("radio_stay_time")
    public long radioStayTime = 60;

    /**
     * "radio_guide_interval_time":旅行模式弹框间隔时间不超过n秒
     */
    @SerializedName("radio_guide_interval_time")
    public long radioGuideIntervalTime = 300;

    /**
     * This and the three switches below are stored under their own JSON key names, each defaulting
     * to false.
     */
    @SerializedName("gp_account_id_close")
    public boolean gpAccountIdClose = false;

    @SerializedName("fb_event_thread_close")
    public boolean fbEventThreadClose = false;

    @SerializedName("fb_login_disable_event_close")
    public boolean fbLoginDisableEventClose = false;

    @SerializedName("gp_ad_init_main_thread")
    public boolean gpAdInitMainThread = false;
    /**
     * 频道tab 点击频道tag，点击次数启用n次（包括n次内）后，不在使用tag跳转频道
     */
    @SerializedName("link_tag_times")
    public int linkTagTime = 1;
    /**
     * 频道tag跳转，功能开关，默认关闭 ，
     * 1:打开此开关
     */
    @SerializedName("link_tag_switch")
    public boolean linkTagSwitch = false;

    @SerializedName("web_uri_need_decode")
    public boolean webUriNeedDecode = false;

    @SerializedName("gift_wall_switch")
    public boolean giftWallSwitch = false;

    // ^型号 如果在列表中则关闭activity
    @SerializedName("close_act_device")
    public String closeActDevice = "";
    //游戏跳转webview的方式，true时跳转是路由，false是直接跳转H5
    @SerializedName("web_game_path_switch")
    public boolean webGamePathSwitch = false;

    //游戏退出不杀进程开关
    @SerializedName("game_close_no_mem")
    public boolean noMemoryGameSwitch = false;

    //游戏透明bar
    @SerializedName("translucent_bar_switch")
    public boolean translucentBarSwitch = false;

    /**
     * Not copied by onParseFinish; only readers of this instance see it.
     */
    @SerializedName("use_billing_sdk_v2")
    public boolean useBillingSdkV2 = false;

    /**
     * Stored under key_disable_fb_ad_init_use, which differs from the JSON key.
     */
    @SerializedName("disable_fb_ad_init_use")
    public boolean disableFbADInitUse = false;

    //礼物sdk缓存开关
    @SerializedName("gift_sdk_cache")
    public boolean giftSdkCache = false;
    //禁止使用webview 进行context包装
    @SerializedName("disable_webview_replace_context")
    public boolean disableWebviewReplaceContext = false;
    //禁止webview 的inflater进行context包装
    @SerializedName("disable_webview_inflater_context")
    public boolean disableWebviewInflaterContext = false;

    /**
     * Stored under key_enable_video_cover_support, which differs from the JSON key.
     */
    @SerializedName("video_cover_support_switch")
    public boolean videoCoverSupportSwitch = false;

    /**
     * This boolean comes from the JSON key window_recycle and is not copied; the SettingFlags key
     * of that same name is an int written from recycleWindowWhenDetach, whose JSON key is
     * recycle_window.
     */
    @SerializedName("window_recycle")
    public boolean windowRecycle = false;

    @SerializedName("window_swipe_gesture_switch")
    public boolean windowSwipeGestureSwitch = false;
    //低内存配置
    @SerializedName("phone_low_memory")
    public long phoneLowMemory = 2L * 1024 * 1024 * 1024;
    //新注册指引气泡
    @SerializedName("new_register_seat_guide_bubble_times")
    public int newRegisterSeatGuideBubbleTimes = 2;

    @SerializedName("favourite_game_jump_switch")
    public boolean favouriteGameJumpSwitch = true;

    @SerializedName("nonforce_update_wait_time")
    public long nonforceUpdateWaitTime = 3000;

    @SerializedName("live_list_filling")
    public boolean liveListFilling = true;

    //游戏结束指引负面反馈选中次数，次数达到x次隐藏
    @SerializedName("game_over_guide_negative_show")
    public int gameOverGuideNegativeShow = 2;

    // 礼物校验md5
    @SerializedName("gift_res_check_md5")
    public boolean giftResCheckMd5 = true;

    //ipc性能优化开关
    @SerializedName("ipc_perf_opt")
    public boolean ipcPerfOpt = true;

    //webwindow复用 0不复用， x（>0），启用复用之后，复用x个后回收（如果有的话）
    @SerializedName("web_window_reuse")
    public int webWindowReuse = 1;

    /**
     * 1使用主线程，其他值不使用
     */
    @SerializedName("yytask_delay_use_mainthread")
    public int yytaskDelayUseMainThread = 1;
    /*
     * 低端手机数
     * */
    @SerializedName("yytask_max_thread_by_lowphone_two")
    public int yytaskMaxThreadNumByLowPhone = 25;

    /*
     * 线程池核心 max数
     * */
    @SerializedName("yytask_max_thread_two")
    public int yytaskMaxThreadNum = 35;
    /*
     * 阻塞队列 优化
     * */
    @SerializedName("yytask_blocking_queue_opt")
    public boolean yytaskBlockingQueueOpt = true;

    /**
     * 关闭fb crash 修复
     */
    @SerializedName("close_facebook_fix")
    public boolean closeFacebookFix = true;

    //facebook登出提示语
    @SerializedName("facebook_logout_tips")
    public String facebookLogoutTips = "";

    //facebook注销提示语
    @SerializedName("facebook_account_remove_tips")
    public String facebookAccountRemoveTips = "";

    //贵族卡引导购买跳转的链接
    @SerializedName("nobel_card_guide_jump_url")
    public String nobelCardGuideJumpUrl = "";

    /**
     * Written unconditionally, so the default false is stored whenever the payload omits it.
     */
    @SerializedName("dark_mode_report_switch")
    public boolean darkModeReportSwitch = false;

    ///游戏视频广场上视频自动播放的个数 <1 则不自动播放
    @SerializedName("game_top_video_show_counts")
    public int gameTopVideoShowCounts = DEFAULT_GAME_TOP_VIDEO_SHOW_COUNTS;

    //OkHttpDispatcher executorservice 线程池 最大线程数
    @SerializedName("okhttp_dispatcher_max_thread_by_lowphone")
    public int okhttpDispatcherMaxThread = 20;

    //webrequest包装 0关闭（纯构建）1打开（包含代理）, -1load不到
    @SerializedName("webrequest_proxy_switch_on")
    public int webRequestSwitch = -1;

    //图片类型调整
    @SerializedName("memopt_windowimage_type")
    public int memOptWindowImageType = -1;
    //窗口离开时候进行窗口回收主开关
    @SerializedName("memopt_winndowinvisible_recycletype")
    public int memOptWindowInvisibleRecyleType = -1;
    //confighome 窗口中的fragment进行回收
    @SerializedName("memopt_hometab_recycletype")
    public int memOptHomeTabRecyleType = -1;
    //playTab 窗口中的fragment进行回收
    @SerializedName("memopt_playtab_recycletype")
    public int memOptPlayTabRecyleType = -1;
    //playTab 是否需要记录上次回收时候的index
    //0 代表不需要 1需要开启，进入playtab的时候会自动选择上次的fragment
    @SerializedName("memopt_playtab_recycle_reselect")
    public int memOptPlayTabRecyleReselect = -1;
    //ChannelWindow窗口回收
    @SerializedName("memopt_channelwin_recycletype")
    public int memOptChannelWinRecyleType = -1;
    //ProfilerWindow窗口回收
    @SerializedName("memopt_profilewin_recycletype")
    public int memOptProfileWinRecyleType = -1;
    //playllist的泄露优化
    @SerializedName("memopt_playtab_leak_opt")
    public int memOptPlayTabLeakOpt = -1;
    //给MainPresenter添加一些监听回调，避免runnable泄露
    @SerializedName("memopt_mainpresent_opt")
    public int memOptMainPresentOpt = -1;
    //minefragment的recycle中，解绑数据
    @SerializedName("memopt_minetab_recycle_opt")
    public int memOptMineTabRecycleOpt = -1;
    //接管channelService，在取消挂起后解绑数据
    @SerializedName("memopt_channelservice_release")
    public int memOptChannelServiceReleaseNum = -1;
    // 特定功能报告开关
    @SerializedName("function_work_report")
    public int functionWorkReport = -1;
    // shader复用模式
    @SerializedName("image_shader_opt")
    public int	imageShaderOpt = -1;
    // dilog 中会dimmer等内存回收
    @SerializedName("dialog_release_opt")
    public int	dialogReleaseOpt = -1;
    //view recycle调用removeApi
    @SerializedName("call_layout_remove_api")
    public int callLayoutRemoveApiWhenRecycle = -1;
    //unbindLayout代码打开
    @SerializedName("recycle_unbind_layout")
    public int unbindLayoutWhenRecycle = -1;
    //recycle Window时候开启回收View的开关
    @SerializedName("recycle_window")
    public int recycleWindowWhenDetach = -1;
    //recycle GameWindow时候开启回收View的开关
    @SerializedName("recycle_game_window")
    public int recycleGameWindowWhenDetach =  -1;
    //lruCache clearmemory的防护措施
    @SerializedName("lrucache_clear_opt")
    public int lruCacheClearMemoryOpt =  -1;
    //当lru 的内存初始size 超过某阈值，置为默认值
    @SerializedName("lru_mem_item_size_opt")
    public int lruMemItemSizeOpt =  -1;
    ///电台页面的回收处理
    @SerializedName("radio_page_recycle")
    public int radioPageRecycle =  -1;
    //使用LinkedBlockingQueue代替DelayedWorkQueue
    @SerializedName("threadpool_queue_opt")
    public int threadpoolQueueOpt =  -1;
    //动画页面回收的时候调用clearAnimation()主要用在window上
    @SerializedName("clear_anim_when_view_recycle2")
    public int clearAnimWhenViewRecycle =  -1;
    //相关窗口回收的延时
    @SerializedName("window_release_delay_time")
    public int windowReleaseDelayTime =  -1;
    //相关page的回收延时
    @SerializedName("page_release_delay_time")
    public int  pageReleaseDelayTime =  -1;
    //相关window的回收的图片等bitmap的资源
    @SerializedName("window_image_release_delay_time")
    public int  windowImageReleaseDelayTime =  -1;

    /**
     * Defaults to true and is not copied into SettingFlags.
     */
    @SerializedName("can_show_party_game_tab_in_im_page")
    public boolean canShowPartyGameTabInImPage =true;

    /**
     * word 过滤开关
     */
    @SerializedName("filter_duplicate_switch")
    public boolean filterDuplicateSwitch = true;

    /**
     * The float product 5.0f * 24 * 3600 is 432000.0, cast to 432000, which is five times the
     * 86400 seconds of a day.
     */
    @SerializedName("gift_expire_min_time")
    public long giftExpireMinTime = (long)(5.0f *24*3600);

    //游戏hat 通玩引导提示框 弹出时长
    @SerializedName("hat_expire_runnable_time")
    public long hatExpireRunnableTime = -1L;

    /**
     * 当前机型在 close_act_device 中时关闭频道底部活动
     */
    private void checkCloseAct() {
        // The name is manufacturer, a space, then model, such as "Maker M1"; it is never empty
        // because of the space, so the empty default list never matches.
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        // contains is a substring test on one string, not a list lookup, so a list holding "Maker
        // M1X" also matches a device named "Maker M1".
        if (closeActDevice.contains(device)) {
            SettingFlags.setBoolean("close_channel_bottom_activity", true);
        } else {
            // Both branches write, so the flag follows the latest payload, and removing a device
            // from the string clears it on the next parse.
            SettingFlags.setBoolean("close_channel_bottom_activity", false);
        }
    }

    /**
     * Reads the fields as they are at call time, so it has to run after deserialization, or it
     * stores the defaults; because most writes are unconditional, a payload lacking a key
     * overwrites the earlier stored value with the field default.
     */
    public void onParseFinish() {
        // These three go straight into RuntimeContext and PerfOptDef rather than through
        // SettingFlags.
        RuntimeContext.closeFacebookFix = this.closeFacebookFix;
        RuntimeContext.openIpcPerfOpt = this.ipcPerfOpt;
        PerfOptDef.webWindowReuse = this.webWindowReuse;
        // Stores true only for exactly 1; 0, 2 or -1 all store false.
        SettingFlags.setBoolean("delayusemainthread" , yytaskDelayUseMainThread == 1);
        // Both thread counts are passed on as received; no bounds are applied here, so a payload
        // of 0 is stored as 0.
        SettingFlags.setIntValue("maxthreadnum",this.yytaskMaxThreadNum);
        SettingFlags.setIntValue("maxthreadnum_lowphone",this.yytaskMaxThreadNumByLowPhone);
        SettingFlags.setBoolean("thread_blockingqueueopt",this.yytaskBlockingQueueOpt);
        // Several of the following SettingFlags keys add a key_ prefix or otherwise differ from
        // the JSON key, so trace readers by the stored name.
        SettingFlags.setBoolean("key_firebase_switch", this.firebaseSwitch);
        SettingFlags.setBoolean("game_ws_use_same_client", this.gameWsUseSameClient);
        SettingFlags.setBoolean("game_source_dialog_switch", this.gameSourceDialog);
        SettingFlags.setIntValue("game_source_limit_size", this.gameSourceLimitSize);
        SettingFlags.setBoolean("hiido_sensor_monitor", this.isHiddoSensorMonitorEnabled);
        SettingFlags.setBoolean("hiido_log_enable", this.isHiddoLogEnabled);
        SettingFlags.setBoolean("close_token_check",closeTokenCheck);
        SettingFlags.setBoolean("key_feedback_http1", feedbackHttp1);
        SettingFlags.setLongValue("key_feedback_timeout", feedbackTimeout);
        SettingFlags.setLongValue("report_af_click_gift_interval", reportAfClickGiftInterval);
        SettingFlags.setBoolean("home_view_oom_switch",homeViewOomSwitch);
        SettingFlags.setBoolean("gp_account_id_close",gpAccountIdClose);
        SettingFlags.setBoolean("fb_event_thread_close",fbEventThreadClose);
        SettingFlags.setBoolean("fb_login_disable_event_close",fbLoginDisableEventClose);
        SettingFlags.setBoolean("web_uri_need_decode", webUriNeedDecode);
        SettingFlags.setBoolean("gp_ad_init_main_thread",gpAdInitMainThread);
        SettingFlags.setBoolean("key_game_exit_no_mem_switch",noMemoryGameSwitch);
        SettingFlags.setBoolean("key_web_game_path_switch",webGamePathSwitch);
        SettingFlags.setBoolean("key_translucent_bar_switch",translucentBarSwitch);
        SettingFlags.setBoolean("key_disable_fb_ad_init_use",disableFbADInitUse);
        SettingFlags.setBoolean("disable_webview_replace_context",disableWebviewReplaceContext);
        SettingFlags.setBoolean("disable_webview_inflater_context",disableWebviewInflaterContext);
        SettingFlags.setBoolean("key_enable_video_cover_support",videoCoverSupportSwitch);
        SettingFlags.setBoolean("gift_res_check_md5", giftResCheckMd5);
        SettingFlags.setBoolean("dark_mode_report_switch", darkModeReportSwitch);
        // The stored key ends in an underscore, and readers must use that exact spelling.
        SettingFlags.setIntValue("key_top_video_play_counts_",gameTopVideoShowCounts);
        // The stored key drops the _by_lowphone part of the JSON key.
        SettingFlags.setIntValue("okhttp_dispatcher_max_thread",okhttpDispatcherMaxThread);
        // Runs after the unconditional writes and before the guarded ones; it touches only
        // close_channel_bottom_activity, so its position does not affect the other keys.
        checkCloseAct();
        // -1 is the field default, so nothing is written and the previously stored value stays; a
        // payload sending -1 behaves the same as omitting the key. 1 stores true; 0 or any other
        // value stores false.
        if(webRequestSwitch != -1){
            SettingFlags.setBoolean("webrequest_proxy_switch_on", 1 == webRequestSwitch);
        }
        // Only this guarded field also calls FunctionReporter, so the report fires whenever
        // memopt_windowimage_type carries a value, whatever the other fields hold.
        if(memOptWindowImageType != -1){
            SettingFlags.setIntValue("memopt_windowimage_type", memOptWindowImageType);
            FunctionReporter.statFunctionWorked("CommonConfig");
        }
        // Stored as hometabrecycle, not under the JSON key.
        if(memOptHomeTabRecyleType != -1){
            SettingFlags.setIntValue("hometabrecycle", memOptHomeTabRecyleType);
        }
        if(memOptWindowInvisibleRecyleType != -1){
            SettingFlags.setIntValue("memopt_winndowinvisible_recycletype", memOptWindowInvisibleRecyleType);
        }

        // Stored as playtabrecycle, and the reselect value below as playtabrecyclelast; each is
        // written only when its field is not -1.
        if(memOptPlayTabRecyleType != -1){
            SettingFlags.setIntValue("playtabrecycle", memOptPlayTabRecyleType);
        }
        if(memOptPlayTabRecyleReselect != -1){
            SettingFlags.setIntValue("playtabrecyclelast", memOptPlayTabRecyleReselect);
        }
        // Channel and profile window values go to channelWindowrecycle and profileWindowrecycle;
        // the log at the end of the method prints both even when they stay -1.
        if(memOptChannelWinRecyleType != -1){
            SettingFlags.setIntValue("channelWindowrecycle", memOptChannelWinRecyleType);
        }
        if(memOptProfileWinRecyleType != -1){
            SettingFlags.setIntValue("profileWindowrecycle", memOptProfileWinRecyleType);
        }
        if(memOptPlayTabLeakOpt != -1){
            SettingFlags.setIntValue("playtableakopt", memOptPlayTabLeakOpt);
        }
        if(memOptMainPresentOpt != -1){
            SettingFlags.setIntValue("mainpresenteropt", memOptMainPresentOpt);
        }
        if(memOptMineTabRecycleOpt != -1){
            SettingFlags.setIntValue("minetabrecycleopt", memOptMineTabRecycleOpt);
        }
        // The JSON key is memopt_channelservice_release, but the stored key is
        // channelservicereleaseopt.
        if(memOptChannelServiceReleaseNum != -1){
            SettingFlags.setIntValue("channelservicereleaseopt", memOptChannelServiceReleaseNum);
        }
        if(functionWorkReport != -1){
            SettingFlags.setIntValue("functionworkreport", functionWorkReport);
        }
        // Stored as imageshaderopt; like the rest of this block, a -1 value leaves the stored one
        // unchanged.
        if(imageShaderOpt != -1){
            SettingFlags.setIntValue("imageshaderopt", imageShaderOpt);
        }
        if(callLayoutRemoveApiWhenRecycle != -1){
            SettingFlags.setIntValue("call_layout_remove_api",callLayoutRemoveApiWhenRecycle);
        }

        if(unbindLayoutWhenRecycle != -1){
            SettingFlags.setIntValue("unbind_layout",unbindLayoutWhenRecycle);
        }

        // This int lands on the SettingFlags key window_recycle; the boolean windowRecycle field
        // is a separate value that is never copied.
        if(recycleWindowWhenDetach != -1){
            SettingFlags.setIntValue("window_recycle",recycleWindowWhenDetach);
        }
        if(recycleGameWindowWhenDetach != -1){
            SettingFlags.setIntValue("game_window_recycle",recycleGameWindowWhenDetach);
        }
        if(radioPageRecycle != -1){
            SettingFlags.setIntValue("radio_page_recycle", radioPageRecycle);
        }

        // Stored under the same name as its JSON key, threadpool_queue_opt.
        if(threadpoolQueueOpt != -1){
            SettingFlags.setIntValue("threadpool_queue_opt",threadpoolQueueOpt);
        }
        if(dialogReleaseOpt != -1){
            SettingFlags.setIntValue("dialogreleaseopt", dialogReleaseOpt);
        }
        // The JSON key lrucache_clear_opt is stored as lru_clear_opt.
        if(lruCacheClearMemoryOpt != -1){
            SettingFlags.setIntValue("lru_clear_opt", lruCacheClearMemoryOpt);
        }
        // Only this guarded value is also logged, and only when it is written.
        if(lruMemItemSizeOpt != -1){
            SettingFlags.setIntValue("lru_mem_item_size_opt", lruMemItemSizeOpt);
            MLog.info("CommonConfigData", "lruMemItemSizeOpt:%d", lruMemItemSizeOpt);
        }
        // The JSON key clear_anim_when_view_recycle2 is stored as clearAnimWhenViewRecycle2.
        if(clearAnimWhenViewRecycle != -1){
            SettingFlags.setIntValue("clearAnimWhenViewRecycle2", clearAnimWhenViewRecycle);
        }
        // The three delay values are stored under their JSON key names; each keeps its previous
        // stored value when the field is -1.
        if(windowReleaseDelayTime != -1){
            SettingFlags.setIntValue("window_release_delay_time", windowReleaseDelayTime);
        }
        if(pageReleaseDelayTime != -1){
            SettingFlags.setIntValue("page_release_delay_time",pageReleaseDelayTime);
        }
        if(windowImageReleaseDelayTime != -1){
            SettingFlags.setIntValue("window_image_release_delay_time", windowImageReleaseDelayTime);
        }
        // Logs whether or not the two values were written, so a -1 in this line means no flag was
        // stored for that window type.
        MLog.info("CommonConfigData", "channelWindow recycleType:%d, profileWindow recycleType:%d", memOptChannelWinRecyleType, memOptProfileWinRecyleType);
    }

}
