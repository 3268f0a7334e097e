/*
 * Receives incoming push data and turns each push into a system notification, a floating window, a
 * lock-screen queue entry, or nothing. A push enters through either showNotification overload and
 * waits until NewABDefine finishes reading its config history. It then runs on the main thread
 * through receipt reporting, the completeness, lock-screen and shield checks, the badge update,
 * and the ignore and switch checks, and reaches checkNotificationAvatar last. When the push has an
 * avatar URL, the rounded bitmap is saved as a PNG under the app's image directory, with an
 * optional blurred background. The saved image is exposed to the system UI as a content Uri and
 * then handed to PushNotification. The last shown PushNotification is kept so it can be shown
 * again when the user unlocks the device while the app is in the background.
 */
package com.yy.appbase.push;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.DecodeFormat;
import com.yy.appbase.AppKeysDef;
import com.yy.appbase.R;
import com.yy.appbase.abtest.ReadAbTestConfigCallback;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.push.lockscreen.LockScreenPushManager;
import com.yy.appbase.service.IChannelPushStatService;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.transform.GlideRoundTransform;
import com.yy.base.imageloader.transform.YYBitmapTransformation;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FileUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.base.utils.blur.BlurProcess;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;

import ikxd.msg.PushSourceType;

import java.io.File;

import org.json.JSONObject;

/**
 * Single-constant enum used as a process-wide singleton. Its constructor runs once, when Instance
 * is first touched, and that is when the screen receiver is registered and the image cleanup is
 * scheduled.
 */
public enum NotificationManager {
    Instance;
    private static final String TAG = "NotificationViewManager";
    private static final String PUSH_TYPE = "pushtype"; // 接收push的原因，1新粉丝 2好友游戏邀请
    public static final String PUSH_ACTION = "yylitepushinfo";
    public static final String PUSH_DATA_KEY = "payload";
    public static final String PUSH_OFFLINE_MSG = "offline_msg";
    private static final String PUSH_GID = "gid";
    private static final String CHANNEL_CUSTOM = "custom"; // 自定义铃声
    private static final String CHANNEL_DEFAULT = "default"; // 默认铃声
    private static final String TIME_FORMAT = "year-mon-day";

    public static final String NOTIFY_ID_INFO = "notify_id";

    public static final String OTHER_CHANNEL = "-1"; // 未知
    public static final String XIAOMI_CHANNEL = "1"; // 小米
    public static final String HUAWEI_CHANNEL = "2"; // 华为
    public static final String OPPO_CHANNEL = "4"; // OPPO
    public static final String MEIZU_CHANNEL = "16"; // 魅族

    // fcm channel
    public static final String FCM_CHANNEL = "128"; // fcm

    // 本地消息
    public static final String LOCAL_CHANNEL = "512";

    // 服务器push
    public static final String SERVICE_CHANNEL = "256";

    /**
     * Delay passed to YYTaskExecutor before an avatar load result is handled, on both the success
     * path and the failure path.
     */
    private final static int PUSH_DELAY_TIME = 1000;
    public static final String TYPE_FRIEND_ADD = "1"; // 新粉丝
    public static final String TYPE_GAME_INVITE = "2"; // 好友游戏邀请
    public static final String TYPE_FLOAT_PUSH = "6"; // 悬浮push
    public static final String TYPE_SHARE = "1017"; // 分享 1017

    public final static int NOTIFICATION_ID_LIVE = 1;

    /**
     * Channel id shared by the builder and by the NotificationChannel created on Android O and
     * later in showMicNotification. The two must match for the notification to be posted on that
     * channel.
     */
    public static final String DEF_CHANNELID = "notify";
    public static final String NOTIFICATION_DELETED_ACTION = "com.yy.hiyo.del_notification_aciton";
    /**
     * Fixed notification id used by showMicNotification, so repeated calls replace the same
     * notification instead of adding new ones.
     */
    public static final int MIC_STATIS_NOTIFICATION = 10000;

    NotificationManager(){
        // 1. 监听灭屏通知事件
        registerScreenStateBR();

        // 启动清理图片文件
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                removePushImageFiles();
            }
        }, 5000);
    }

    /**
     * 1. 监听灭屏通知事件
     */
    private void registerScreenStateBR() {
        // Listens for screen-on, screen-off and user-present broadcasts. Only the user-present
        // callback does anything.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered on the application context, so it is not tied to the lifetime
        // of any Activity.
        RuntimeContext.sApplicationContext.registerReceiver(new ScreenBroadcastReceiver(new ScreenStateListener() {

            @Override
            public void screenOnCallBack(Context context) {

            }

            @Override
            public void screenOffCallBack(Context context) {

            }

            @Override
            public void screenPresentCallBack(Context context) {
                MLog.debug(TAG, "screenPresentCallBack");

                // 前台无需处理
                if (RuntimeContext.sIsForeground) {
                    return;
                }

                // 重新展示push
                reshowPush(context);
            }
        }), intentFilter);
    }

    /**
     * Shows again the notification built by the most recent handleNotificationShow call. Until one
     * has been shown in this process, it only logs.
     */
    private void reshowPush(Context context) {
        if (mPushNotification == null) {
            MLog.debug(TAG, "reshowPush ignore, pushNotification is null");
            return;
        }

        mPushNotification.reshow(context);
    }

    /**
     * push来源
     *
     * @param pushSource push来源
     * @return PushSourceType
     */
    public PushSourceType getPushSourceType(String pushSource) {
        // Parses the numeric source string. Null or empty input, non-numeric text, or any
        // exception from fromValue falls back to kPushSourceUnknown; for example, "abc" throws
        // NumberFormatException, which is logged, and unknown is returned.
        if (!StringUtils.isEmpty(pushSource)) {
            try {
                return PushSourceType.fromValue(Integer.parseInt(pushSource));
            } catch (Exception e) {
                MLog.error(TAG, "getPushSourceType error", e);
            }
        }
        return PushSourceType.kPushSourceUnknown;
    }

    /**
     * Channel-source pushes are reported right away, before the AB wait, and only in the main
     * process. Every other step runs in the callback. The order matters: a push that is incomplete
     * or shielded is still reported as received but never updates the badge, while an ignored push
     * updates the badge but is not shown.
     */
    public void showNotification(final Context context, final PushNotificationData pushNotificationData) {
        if (pushNotificationData == null) {
            return;
        }

        // push上报
        if (pushNotificationData.getPushSource() == PushSourceType.kPushSourceChannel && RuntimeContext.sIsMainProcess) {
            final String cid = pushNotificationData.getCid();
            // hadInit is checked first so that the report is skipped, rather than failing, when
            // the service manager is not set up yet. cid is captured in a final local because
            // observeService takes a callback.
            if (ServiceManagerProxy.hadInit()) {
                IServiceManager serviceManager = ServiceManagerProxy.getServiceManager();
                if (serviceManager != null) {
                    serviceManager.observeService(IChannelPushStatService.class,
                            channelPushStatService -> {
                                if (channelPushStatService != null) {
                                    if (!TextUtils.isEmpty(cid)) {
                                        channelPushStatService.onPushReceive(cid);
                                    }
                                }
                            });
                }
            }
        }

        MLog.debug(TAG, "check before show notification start");
        checkBeforeShowNotification(new Runnable() {
            @Override
            public void run() {
                MLog.debug(TAG, "check before show notification finish");
                // 显示push payload
                if (RuntimeContext.sIsDebuggable) {
                    YYTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MLog.info(TAG, "show push payload: " + pushNotificationData.getPayloadString());
                            } catch (Exception ex) {
                                MLog.error(TAG, "debug mode show push payload error", ex);
                            }
                        }
                    });
                }

                MLog.info(TAG, "show push data: " + pushNotificationData);

                // 上报接收push
                if (pushNotificationData.isFirstReceive()) {
                    NotificationTrack.INSTANCE.reportReceivePush(context, pushNotificationData);
                }

                // 数据不完整 不弹
                if (!pushNotificationData.isComplete()) {
                    MLog.warn(TAG, "showNotification ignore, is not complete");
                    return;
                }

                // 锁屏push逻辑处理
                if (LockScreenPushManager.getInstance().isFilterLockScreenPush(pushNotificationData.getStyle())) {
                    MLog.info(TAG, "is Lock screen push data: %s", pushNotificationData);
                    LockScreenPushManager.getInstance().addLockScreenPush(pushNotificationData);
                    return;
                }

                // 1. push数量上限，直接return
                if (isPushShield(pushNotificationData)) {
                    MLog.warn(TAG, "push data: %s is shield", pushNotificationData);
                    return;
                }

                // The payload is read on a background task, and BADGER_NOTIFY is posted back on
                // the main thread. This runs for every push that passed the shield check, even one
                // that is later dropped as ignored or by the switches.
                YYTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject payloadCopy = pushNotificationData.getPayloadCopy();
                        // update badge
                        YYTaskExecutor.postToMainThread(() -> {
                            NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.BADGER_NOTIFY, payloadCopy));
                        });
                    }
                });

                if (pushNotificationData.isIgnore()) {
                    MLog.debug(TAG, "push data: %s is ignore", pushNotificationData);
                    return;
                }

                // When the total switch is on, both the push's showPush flag and the per-source
                // switch must be true. When it is off, only float pushes are shown, as a floating
                // window, and no system notification is built.
                if (NotificationSwitchSetting.getTotalSwitch()) {
                    // 系统设置开关是否和push来源开关都开，否则return
                    if (!pushNotificationData.getShowPush() || !NotificationSwitchSetting.isEnable(pushNotificationData.getPushSource())) {
                        MLog.info(TAG, "show notification ignore, showPush: %b, enable: %b", pushNotificationData.getShowPush(),
                                NotificationSwitchSetting.isEnable(pushNotificationData.getPushSource()));
                        return;
                    }
                } else {
                    // 系统开关关闭，如果是float push支持展示
                    if (pushNotificationData.getFloatPush()) {
                        showFloatPushView(context, pushNotificationData);
                    } else {
                        MLog.info(TAG, "total switch not open, not allow float push");
                    }
                    return;
                }

                // 开始检测头像，检测完成后 生成通知显示
                checkNotificationAvatar(context, pushNotificationData);
            }
        });
    }

    /**
     * Builds PushNotificationData from raw fields. If called on the main thread, building the data
     * and the whole show path move to a background task; otherwise they run on the caller's
     * thread. Both branches build the data the same way, so a change to one must be made in the
     * other.
     */
    public void showNotification(final Context context, String payload,
                                 String pushSource, long pushId, String fromChannel, String content,
                                 String title, String avatar, long uid, String gameId, boolean isShowPush, boolean isOfflineMsg) {
        // 需要在非主线程接收
        if (YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    showNotification(context,
                            new PushNotificationData(pushId, fromChannel,
                                    pushSource, payload).with(content, title, avatar)
                                    .with(isShowPush, isOfflineMsg)
                                    .withUid(uid)
                                    .withGid(gameId)
                    );
                }
            });
        } else {
            showNotification(context,
                    new PushNotificationData(pushId, fromChannel,
                            pushSource, payload).with(content, title, avatar)
                            .with(isShowPush, isOfflineMsg)
                            .withUid(uid)
                            .withGid(gameId)
            );
        }
    }

    /**
     * Defers afterAction until the config history has been read, then posts it to the main thread.
     * This way the checks in showNotification run on the main thread whichever thread received the
     * push.
     */
    private void checkBeforeShowNotification(@NonNull Runnable afterAction) {
        NewABDefine.INSTANCE.waitReadConfigHistory(new ReadAbTestConfigCallback() {
            @Override
            public void onReadFinish() {
                YYTaskExecutor.postToMainThread(afterAction);
            }
        });
    }

    /**
     * Without an avatar, the notification is shown at once. With one, the URL gets the
     * small-thumbnail suffix when the notify_size flag is on (default true) and the URL does not
     * already contain image/resize, so an already resized URL is not suffixed twice. The bitmap is
     * then loaded at the data's size, in RGB_565, with rounded corners of the data's radius.
     */
    private void checkNotificationAvatar(final Context context, final PushNotificationData pushNotificationData) {
        if (TextUtils.isEmpty(pushNotificationData.getAvatar())) {
            handleNotificationShow(context, pushNotificationData);
        } else {
            String avatar = pushNotificationData.getAvatar();
            if (SettingFlags.getBoolean("notify_size", true) && (avatar != null && !avatar.contains("image/resize"))) {
                avatar += YYImageUtils.getThumbSmall();
            }

            final String finalAvatar = avatar;
            // getImageSize(true) supplies the width and getImageSize(false) the height, matching
            // the setSize(width, height) call below.
            final int width = pushNotificationData.getImageSize(true);
            final int height = pushNotificationData.getImageSize(false);
            final int finalRadius = pushNotificationData.getImageRadius();
            MLog.debug(TAG, "checkNotificationAvatar avatar: " + finalAvatar);
            ImageLoader.withBitmap(context.getApplicationContext(), avatar, new ImageLoader.BitmapLoadListener() {
                @Override
                public void onResourceReady(final Bitmap bitmap) {
                    MLog.debug(TAG, "load avatar: %s success", finalAvatar);
                    // On success, the file saving and blurring run on a background task after
                    // PUSH_DELAY_TIME, and only the setters and the show are posted to the main
                    // thread. blurUri stays null unless useBigBackground is true.
                    YYTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The cache file name comes from the final avatar URL, thumbnail
                            // suffix included, and getPushBitmapUri skips the save when a file
                            // with that name already exists.
                            final String name = FileUtils.fixFileName(finalAvatar);

                            // push img
                            final Uri bitmapUri = getPushBitmapUri(context, name, bitmap);

                            // background img
                            final Uri blurUri = pushNotificationData.useBigBackground() ? getPushBitmapBlurUri(context, name, bitmap, finalRadius, width, height) : null;

                            YYTaskExecutor.postToMainThread(new Runnable() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                public void run() {
                                    pushNotificationData.setBitmapUri(bitmapUri);
                                    pushNotificationData.setBlurBitmapUri(blurUri);
                                    handleNotificationShow(context, pushNotificationData);
                                }
                            });
                        }
                    }, PUSH_DELAY_TIME);
                }

                @Override
                public void onLoadFailed(Exception e) {
                    MLog.error(TAG, "load avatar: %s fail", finalAvatar);
                    YYTaskExecutor.postToMainThread(() -> {
                        handleNotificationShow(context, pushNotificationData);
                    }, PUSH_DELAY_TIME);
                }
            }).setSize(width, height).setDecodeFormat(DecodeFormat.PREFER_RGB_565)
                    .setTransform(new YYBitmapTransformation[]{new GlideRoundTransform(finalRadius)}).load();
        }
    }

    /**
     * Holds the most recently shown notification and is replaced on each handleNotificationShow,
     * always from main-thread code. reshowPush reads it from the receiver callback.
     */
    private PushNotification mPushNotification;

    private void handleNotificationShow(Context context, PushNotificationData notificationData) {
        MLog.debug(TAG, "handleNotificationShow: " + notificationData);

        // 显示Notification
        mPushNotification = PushNotification.Companion.of(notificationData);
        mPushNotification.show(context);
    }

    /**
     * Posts a voice-chat notification under the fixed id MIC_STATIS_NOTIFICATION. Tapping it
     * starts the class of the passed context through a PendingIntent with request code 1, and
     * FLAG_UPDATE_CURRENT refreshes an existing PendingIntent's extras.
     */
    public void showMicNotification(Context applicationContext) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, DEF_CHANNELID);
        Intent resultIntent = new Intent(applicationContext, applicationContext.getClass());
        PendingIntent contentIntent =
                PendingIntent.getActivity(applicationContext, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(PushNotification.Companion.getSmallIcon())
                .setContentTitle(ResourceUtils.getString(R.string.voice_chatting))
                .setContentText(ResourceUtils.getString(R.string.notify_click_return))
                .setAutoCancel(false)
                .setContentIntent(contentIntent);

        android.app.Notification notification = builder.build();
        // The assignment replaces every flag set by the builder with FLAG_NO_CLEAR, so the
        // notification is not removed by clear-all and stays until it is cancelled by id.
        notification.flags = android.app.Notification.FLAG_NO_CLEAR;
        android.app.NotificationManager nm = (android.app.NotificationManager) applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification posted to a channel that does not exist is not
        // shown, so the channel is created before notify. Creating a channel that already exists
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc = new NotificationChannel(DEF_CHANNELID, ResourceUtils.getString(com.yy.base.R.string.voice_calls), android.app.NotificationManager.IMPORTANCE_DEFAULT);
            nc.setShowBadge(true);
            nm.createNotificationChannel(nc);
        }

        // A SecurityException from notify is logged and swallowed so the caller is not affected.
        try {
            nm.notify(MIC_STATIS_NOTIFICATION, notification);
        } catch (SecurityException e) {
            MLog.error(TAG, e);
        }
    }

    public void cancelNotification(Context context, String idInfoJson) {
        MLog.info(TAG, "cancelNotification id: %s", idInfoJson);
        // When parsing yields null, nothing is cancelled; the id string has already been logged
        // above.
        NotifyIdInfo notifyIdInfo = JsonParser.parseJsonObject(idInfoJson, NotifyIdInfo.class);
        if (notifyIdInfo != null) {
            PushNotification.Companion.cancel(notifyIdInfo);
        }
    }

    public void cancelNotification(PushNotificationData pushNotificationData) {
        if (pushNotificationData == null) {
            MLog.debug(TAG, "cancelNotification fail, pushNotificationData is null");
            return;
        }

        NotifyIdInfo notifyIdInfo = pushNotificationData.getIdInfo();
        if (notifyIdInfo != null) {
            PushNotification.Companion.cancel(notifyIdInfo);
        }
    }

    /**
     * Starts the floating window activity in a new task, because the context need not be an
     * Activity. It carries a FloatPushItem, the raw payload and the offline flag. Any failure,
     * such as the activity not being found, is logged and swallowed.
     */
    public void showFloatPushView(Context context, PushNotificationData pushNotificationData) {
        MLog.info(TAG, "showFloatPushView");
        try {
            FloatPushItem floatPushData = new FloatPushItem();
            floatPushData.setContent(pushNotificationData.getContent());
            floatPushData.setImageUrl(pushNotificationData.getAvatar());
            floatPushData.setPushId(pushNotificationData.getPushId());
            floatPushData.setPushSource(String.valueOf(pushNotificationData.getPushSource().getValue()));
            floatPushData.setTitle(pushNotificationData.getTitle());
            floatPushData.setUid(pushNotificationData.getUid());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(AppKeysDef.getAppPackageName(), "com.yy.hiyo.FloatWindowActivity");
            intent.setComponent(componentName);
            intent.putExtra("push_float_data", floatPushData);
            intent.putExtra(PUSH_DATA_KEY, pushNotificationData.getPayloadString());
            intent.putExtra(PUSH_OFFLINE_MSG, pushNotificationData.isOffline());
            context.startActivity(intent);
        } catch (Exception e) {
            // 捕捉悬浮窗消息推送异常
            MLog.error(TAG, "showFloatPushView error", e);
        }
    }

    /**
     * A push is shielded when the app is in the foreground and its source is one of the five
     * sources listed, or in any state when its limit type is LIMIT_SHOW. Null data is never
     * shielded.
     */
    private boolean isPushShield(PushNotificationData pushNotificationData) {
        boolean isShield = false;
        if (pushNotificationData != null) {
            if (RuntimeContext.sIsForeground) {
                isShield = pushNotificationData.getPushSource() == PushSourceType.kPushSourceOnmicro ||
                        pushNotificationData.getPushSource() == PushSourceType.kPushSourcePlatformFriendChannelSitdown ||
                        pushNotificationData.getPushSource() == PushSourceType.kPushSourceChannelOtherSitdownFollow ||
                        pushNotificationData.getPushSource() == PushSourceType.kPushSourceChannelOtherSitdownFriend ||
                        pushNotificationData.getPushSource() == PushSourceType.kPushSourceChannelDIYPush;
            }
            if (!isShield) {
                isShield = pushNotificationData.getLimitType() == PushShowLimitManager.LimitType.LIMIT_SHOW;
            }
        }
        return isShield;
    }

    /**
     * Gives the system UI package read access to the image Uri so it can load the picture from the
     * app's FileProvider when drawing the notification.
     */
    private void grantPermission(Uri imgUri) {
        RuntimeContext.sApplicationContext.grantUriPermission("com.android.systemui", imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    // must use non-main thread
    private Uri getPushBitmapUri(Context context, String name, Bitmap bitmap) {
        // Every failure path in this method returns Uri.EMPTY, not null.
        if (bitmap == null || bitmap.isRecycled()) {
            MLog.debug(TAG, "getPushBitmapUri empty, bitmap is null or recycled");
            return Uri.EMPTY;
        }

        MLog.debug(TAG, "getPushBitmapUri begin name: " + name);
        // An empty name falls back to the current time in milliseconds, so each such bitmap gets a
        // new file and none is reused.
        if (StringUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + "";
        }

        try {
            // 1. get file name
            final String path = getPushImagePath(name + ".png");

            // 2. save file
            if (!YYFileUtils.isFileExisted(path)) {   // if image have exsit, not need save
                // An existing file is reused without being rewritten, so a new image saved under
                // the same name keeps the older copy until cleanup deletes it after a day.
                YYFileUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 80);
            } else {
                MLog.debug(TAG, "getPushBitmapUri already exist path: %s", path);
            }

            // 3. get uri by image file
            Uri imgUri = Uri.EMPTY;
            try {
                // The authority must match a declared FileProvider named after the package plus
                // .fileprovider. If this throws, the raw file path is parsed as a Uri instead,
                // which has no scheme.
                imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
                grantPermission(imgUri);
            } catch (Exception ex) {
                MLog.error(TAG, "getPushBitmapUri error", ex);
                imgUri = Uri.parse(path);
                grantPermission(imgUri);
            }
            MLog.debug(TAG, "getPushBitmapUri finish path: %s, uri: %s", path, imgUri);
            return imgUri;
        } catch (Exception ex) {
            MLog.error(TAG, "savePushBitmapToUri error", ex);
            return Uri.EMPTY;
        }
    }

    /**
     * Deletes each entry in the push image directory whose last-modified time is more than one day
     * old. If the directory does not exist, listFiles returns null and nothing is removed.
     */
    private void removePushImageFiles() {
        String dirPath = getPushImageDir();
        if (StringUtils.isEmpty(dirPath)) {
            return;
        }

        try {
            boolean hasRemove = false;
            final long timeNow = System.currentTimeMillis();
            // 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int, so the int multiplication
            // does not overflow before it is widened to long.
            final long oneDayMills = 1000 * 60 * 60 * 24;
            File dirFile = new File(dirPath);
            File[] files = dirFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (timeNow - file.lastModified() > oneDayMills) {
                        YYFileUtils.removeFile(file);
                        hasRemove = true;
                    }
                }
            }
            if (hasRemove) {
                MLog.info(TAG, "clear old push image files");
            }
        } catch (Exception ex) {
            MLog.error(TAG, "removePushImageFiles error", ex);
        }
    }

    /**
     * Crops off the rounded corners, scales the rest to the target width and height, blurs it, and
     * saves it as blur_ plus the name through getPushBitmapUri. Any failure, including a zero or
     * negative target size rejected by createScaledBitmap, returns Uri.EMPTY.
     */
    private Uri getPushBitmapBlurUri(Context context, String name, Bitmap bitmap, int radius, int width, int height) {
        try {
            // The rounded corners are cropped off before blurring so their transparent edges do
            // not blur into the background. For example, a 6dp radius at 3x density gives 18px, so
            // a 120px image is cropped to 84px. If the crop would be empty, the full size is used from 0.
            int corner = ResolutionUtils.dip2Px(radius);
            // 需要居中模糊
            int tempWidth = bitmap.getWidth() - corner * 2;
            int tempHeight = bitmap.getHeight() - corner * 2;
            if (tempWidth <= 0) {
                tempWidth = bitmap.getWidth();
            }
            if (tempHeight <= 0) {
                tempHeight = bitmap.getHeight();
            }
            // Width and height are handled separately, so a wide, short bitmap can be cropped
            // across but kept at full height. For example, 120x30 with 18px corners gives an 84x30
            // crop starting at (18, 0).
            Bitmap toBlurBitmap = Bitmap.createBitmap(bitmap, tempWidth < bitmap.getWidth() ? corner : 0,
                    tempHeight < bitmap.getHeight() ? corner : 0, tempWidth, tempHeight);

            // 根据容器大小填充
            Bitmap from = Bitmap.createScaledBitmap(toBlurBitmap, width, height, true);
            // The blurred copy is saved under its own blur_ prefix, so it does not overwrite the
            // sharp image cached for the same avatar.
            Bitmap blurBitmap = BlurProcess.blur(from, 200, false);

            return getPushBitmapUri(context, "blur_" + name, blurBitmap);
        } catch (Exception ex) {
            MLog.error(TAG, "getPushBitmapBlurUri error", ex);
        }

        return Uri.EMPTY;
    }

    /**
     * The path ends with a separator, so getPushImagePath can append a bare file name to it.
     */
    private String getPushImageDir() {
        return YYFileUtils.getRootDir() + File.separator + "image" + File.separator;
    }

    private String getPushImagePath(String name) {
        // Only the part after the last separator is kept, which places the file directly in the
        // image directory. For example, "a/b/c.png" becomes "c.png".
        int index = name.lastIndexOf(File.separatorChar);
        if (index != -1) {
            name = name.substring(index + 1);
        }

        String dirPath = getPushImageDir();

        // createDir is called on each lookup, before the returned path is used for saving, so a
        // directory emptied or removed since the last save does not block the write.
        YYFileUtils.createDir(dirPath);

        return dirPath + name;
    }
}
