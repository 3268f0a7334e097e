/*
 * Runs one runtime-permission request for an Activity and reports the outcome to an
 * IPermissionListener looked up by mListenerKey. actionToCheckPermission must be called first: it
 * stores the texts and permissions and registers for the resume and logout notifications. It then
 * shows an optional explanation dialog, or goes straight to checkPermission. Requests go through
 * AndPermission on a background thread, and its callbacks are posted back to the main thread. A
 * denial may lead to an always-denied settings dialog or one remind dialog. mIsRequireCheck
 * decides whether a resume notification re-checks the grant, and unregisterNotify ends the flow's
 * listening.
 */
package com.yy.appbase.permission.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.appbase.R;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.permission.Action;
import com.yy.appbase.permission.AndPermission;
import com.yy.appbase.permission.Permission;
import com.yy.appbase.permission.SettingService;
import com.yy.appbase.ui.dialog.OkCancelDialog;
import com.yy.appbase.ui.dialog.OkCancelDialogListener;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.List;

/**
 * <p>说明：在fragment中调用权限控制类，通过引用达到实现权限申请的功能</p>
 */
public class PermissionHelperController implements INotify {
    private static String TAG = "PermissionHelperController";
    /**
     * Set only by showPermissionGuideDialog, for contact or location permissions, and shown
     * through mDialogLinkManager so closeDialog and onClickAgree can dismiss it.
     */
    private PermissionGuideDialog mGuideDialog;
    /**
     * Reset to true for each flow and cleared the first time the remind dialog is shown, so a
     * second plain denial ends the flow with permissionsDenied.
     */
    private boolean mCanShowRemind;     //是否需要显示再次跳转设置中心提示用户去申请权限弹框
    /**
     * True from the start of a flow until the system request is launched. It is set true again
     * when the user picks retry or settings, so the next resume notification re-checks the grant.
     */
    private boolean mIsRequireCheck;    //是否需要执行权限申请检测
    /**
     * When true, checkPermission reports a denial at once instead of asking the system.
     */
    private boolean mFromHasPermission; //是否来自单次权限检测
    private Activity mContext;
    private String[] mPermissions;
    /**
     * Created lazily and kept only for the guide dialog; every other dialog here uses its own
     * local DialogLinkManager.
     */
    private DialogLinkManager mDialogLinkManager;
    private String mRemindTip;
    private String mAlwaysDeniedTip;
    private String mIllustrateTip;
    private String mListenerKey;

    /**
     * Only stores the Activity; nothing is registered until actionToCheckPermission runs.
     */
    public PermissionHelperController(Activity context) {
        mContext = context;
    }


    @Override
    public void notify(Notification notification) {
        // A resume may follow a trip to the settings screen, so the grant is re-checked; a logout
        // ends the flow through closeDialog.
        if (notification.id == NotificationIdDef.PERMISSION_ON_RESUME) {
            checkPermissionOnResume();
        } else if (notification.id == NotificationDef.N_LOGIN_LOGIN_OUT) {
            closeDialog();
        }
    }


    /**
     * 关闭所有弹框
     */
    private void closeDialog(){
        // Closing the guide counts as a cancel: the listener gets a denial, both notifications are
        // dropped and a click_cancel event is reported.
        if(mDialogLinkManager != null){
            mDialogLinkManager.dismissDialog();
        }
        permissionsDenied();
        unregisterNotify();
        reportPermissionEvent("click_cancel");
        if (PermissionHelperUtil.permissionContact(mPermissions)) {
            SettingFlags.setBoolean("show_contacts_use_tips", true);
        }
    }

    /**
     * 应用对外抛出的检测权限的接口
     *
     * @param illustrateTip     权限申请弹框提示文案
     * @param remindTip         提示权限直接拒绝的下次再次拒绝提示文案
     * @param alwaysDeniedTip   永久拒绝的多次拒绝提示文案
     * @param listenerKey       唯一的监听器ID
     * @param permissions       申请的权限组
     * @param fromHasPermission 是否来自单次判断
     */
    public void actionToCheckPermission(String illustrateTip, String remindTip, String alwaysDeniedTip, String listenerKey,
                                        String[] permissions, boolean fromHasPermission) {
        mRemindTip = remindTip;
        mAlwaysDeniedTip = alwaysDeniedTip;
        mIllustrateTip = illustrateTip;
        mPermissions = permissions;
        mListenerKey = listenerKey;
        mFromHasPermission = fromHasPermission;
        // With a null array the method returns before registering anything, and the listener is
        // never called.
        if (mPermissions == null) {
            return;
        }
        // Both registrations are dropped together in unregisterNotify when the flow ends, so a
        // logout during the flow closes any dialog and reports a denial.
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.PERMISSION_ON_RESUME, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_LOGIN_LOGIN_OUT, this);
        // Both flags are reset so a controller can be reused for a new flow after an earlier one
        // cleared them.
        mIsRequireCheck = true;
        mCanShowRemind = true;
        // TextUtils.isEmpty treats null and "" alike, so either one skips the explanation dialog.
        if (TextUtils.isEmpty(mIllustrateTip)) {
            checkPermission();
        } else {//有文案提示先走文案提示
            showPermissionIllustrateDialog(mIllustrateTip);
        }
    }


    /**
     * Decides among grant, system request and immediate denial. The order matters: an existing
     * grant is reported before anything is shown.
     */
    private void checkPermission() {
        MLog.info(TAG, "checkPermission mIsRequireCheck= " + mIsRequireCheck + " key=" + mListenerKey);
        if (!mIsRequireCheck) {  //若无需执行申请权限则直接返回
            return;
        }
        if (hasPermission()) {   //若已有权限则返回
            permissionsGranted();
            return;
        }
        if (!mFromHasPermission) { //不是来自单次权限检测的
            requestThePermissions();
            // Cleared after the request starts so resume notifications are ignored until a retry
            // or settings choice sets it again. The request itself runs asynchronously, so its
            // callbacks cannot arrive before this line.
            mIsRequireCheck = false;
        } else {
            permissionsDenied();
        }
    }


    /**
     * 在onRsume里进行权限检查
     */
    private void checkPermissionOnResume() {
        MLog.info(TAG, "checkPermissionOnResume== mIsRequireCheck = " + mIsRequireCheck + " key= " + mListenerKey);
        if (mIsRequireCheck) {
            // hasPermission runs off the main thread; the result is posted back so listener calls
            // and unregistering happen on the main thread.
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean granted = hasPermission();
                    MLog.info(TAG, "checkPermissionOnResume== haspermission = " + granted);
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (granted) {
                                permissionsGranted();
                            } else {
                                // A denial seen on resume is final: the flag is cleared and both
                                // notifications are dropped. The granted branch unregisters inside
                                // permissionsGranted.
                                permissionsDenied();
                                mIsRequireCheck = false;
                                unregisterNotify();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 是否需要重复检测权限
     */
    private boolean needDoubleCheck() {
        if (mPermissions != null && mPermissions.length > 0) {
            // Only the first element is compared. For example, {STORAGE[0], another permission}
            // counts as storage, while the same permissions in the opposite order do not, unless
            // the array is the very Permission.Group.STORAGE instance.
            String permission = mPermissions[0];
            return mPermissions == Permission.Group.STORAGE
                    || StringUtils.equal(permission, Permission.Group.STORAGE[0]);
        }
        return false;
    }

    /**
     * 判断该权限是否已有
     */
    private boolean hasPermission() {
        // 存储权限需要重复检测
        if (needDoubleCheck()) {
            // Storage arrays take the double-check path; all other arrays use the plain check.
            return PermissionHelperUtil.hasPermissioWithDoubleCheck(mContext, mPermissions);
        } else {
            return PermissionHelperUtil.hasPermission(mContext, mPermissions);
        }
    }

    /**
     * 发起权限申请，联系人权限和录音权限单独处理，低于Android 6版本时构造自定义dialog引导用户去设置中心
     */
    private void requestThePermissions() {
        // Contact is tested before record audio, so an array holding both takes the contact path.
        if (PermissionHelperUtil.permissionContact(mPermissions)) {
            requestContactPermission();
        } else if (PermissionHelperUtil.permissionRecordAudio(mPermissions)) {
            requestRecordAudioPermission();
        } else {
            startRequestPermissions();
        }
    }

    /**
     * 开始申请权限
     */
    private void startRequestPermissions() {
        // Posted through eventNotify, so the show notification reaches the main thread before the
        // asynchronous request starts.
        eventNotify(NotificationDef.N_PERMISSION_REQUEST_SHOW);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startRequestPermissionsAsync();
            }
        });
    }


    private void startRequestPermissionsAsync() {
        // Both AndPermission callbacks are posted to the main thread because onGranted and
        // onDenied show dialogs and call the listener.
        AndPermission.with(mContext).
                permission(mPermissions)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        YYTaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onGranted();
                            }
                        });
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        YYTaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onDenied();
                            }
                        });
                    }
                })
                .start();
        // Contact and location requests skip this report; their guide dialog reports its own show
        // and click events.
        if (!PermissionHelperUtil.permissionContact(mPermissions) && !PermissionHelperUtil.permissionLocation(mPermissions)) {
            reportPermissionEvent("show");
        }
    }

    /**
     * 权限申请同意的回调
     */
    private void onGranted() {
        permissionsGranted();
        if (!PermissionHelperUtil.permissionContact(mPermissions) && !PermissionHelperUtil.permissionLocation(mPermissions)) {
            reportPermissionEvent("click_ok");
        }
        // Sent after the listener call, so observers of the answered notification see the listener
        // already informed.
        eventNotify(NotificationDef.N_PERMISSION_REQUEST_ANSWERED);
    }

    /**
     * 权限申请拒绝的回调
     */
    private void onDenied() {
        //用户拒绝第一次权限，再次点击出现权限设置
        boolean isShow = showAlwaysDeniedPermissionDialog(mContext);
        // The always-denied settings dialog takes priority. Only when it is not shown does the
        // remind dialog get its single chance. For example, a first denial with a remind tip shows
        // the remind dialog, and a second denial after OK goes to permissionsDenied. This path
        // does not unregister the notifications.
        if (!isShow) {
            // 如果下次提醒提示语为空直接认为权限操作结束，不再进行后续权限申请跳转操作
            if (!mCanShowRemind) {// 第一次拒绝已经出现弹框之后出现权限拒绝走这
                permissionsDenied();
            } else {
                if (!TextUtils.isEmpty(mRemindTip)) {
                    mCanShowRemind = false;
                    showPermissionRemindDialog();
                } else {
                    permissionsDenied();
                }
            }
        }

        if (!PermissionHelperUtil.permissionContact(mPermissions) && !PermissionHelperUtil.permissionLocation(mPermissions)) {
            reportPermissionEvent("click_cancel");
        }
        eventNotify(NotificationDef.N_PERMISSION_REQUEST_ANSWERED);
    }

    /**
     * 在主线程发送通知，不在主线程时先加入主线程队列
     */
    private void eventNotify(final int notificationId) {
        // Notifications are sent directly on the main thread; from another thread they are queued
        // to the main thread first.
        if (YYTaskExecutor.isMainThread()) {
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(notificationId));
        } else {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getGlobalInstance().notify(Notification.obtain(notificationId));
                }
            });
        }
    }


    /**
     * 请求联系人权限
     */
    private void requestContactPermission() {
        // Below Android 6 the runtime request is skipped; a dialog sends the user to the settings
        // screen, and the resume notification re-checks the grant afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startRequestPermissions();
        } else {
            showGoSettingDialog(ResourceUtils.getString(R.string.contact_pemission_tips));
        }
    }

    /**
     * 请求录音权限
     */
    private void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startRequestPermissions();
        } else {
            showGoSettingDialog(ResourceUtils.getString(R.string.permission_record_audio_setting_instructions));
        }
    }

    /**
     * 确认需要申请权限后的提示框
     */
    private void showPermissionIllustrateDialog(String illustrateTip) {
        //在发现页且找朋友测试弹框显示未满6小时则不弹
        boolean isInDiscoverPage = SettingFlags.getBoolean("key_in_discover_page", false);
        // The time limit is 6 * 60 * 60 * 1000 = 21,600,000 ms. The stored time is kept per
        // account because the uid is part of the key. The default of 0 lets the dialog through. An
        // early return leaves the notifications registered and calls no listener.
        if (isInDiscoverPage) {
            long curTime = System.currentTimeMillis();
            long showGenderTime = SettingFlags.getLongValue("key_find_friends_test_show_gender_time" + AccountUtil.getUid(), 0);
            if (curTime - showGenderTime < 6 * 60 * 60 * 1000) {
                return;
            }
        }
        if (PermissionHelperUtil.permissionContact(mPermissions) || PermissionHelperUtil.permissionLocation(mPermissions)) {
            showPermissionGuideDialog();
        } else {
            mGuideDialog = null;
        }
        // mGuideDialog is set only for contact or location permissions, and cleared otherwise.
        if (mGuideDialog != null) {
            // The manager is kept in the field so closeDialog and onClickAgree can dismiss the
            // same guide dialog later.
            if (null == mDialogLinkManager) {
                mDialogLinkManager = new DialogLinkManager(mContext);
            }
            mDialogLinkManager.showDialog(mGuideDialog);
            //如果actionToCheckPermission 有带入提示文案则显示对应提示文案
            if (!TextUtils.isEmpty(illustrateTip)) {
                // The tip is applied after showDialog; an empty tip leaves the guide dialog's own
                // text.
                mGuideDialog.setIllustrateTip(illustrateTip);
            }
            reportPermissionEvent("show");
            if (PermissionHelperUtil.permissionContact(mPermissions)) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().
                        eventId("20024335").
                        put("function_id", "contact_show").
                        put("refer", String.valueOf(1)));
            }
            return;
        }
        // Permissions other than contact or location get a generic OK/cancel dialog with
        // mIllustrateTip, which equals illustrateTip from the only caller.
        DialogLinkManager dialogLinkManager = new DialogLinkManager(mContext);
        OkCancelDialog tipsDialog = new
                OkCancelDialog(mIllustrateTip,
                ResourceUtils.getString(R.string.contact_dialog_ok),
                ResourceUtils.getString(R.string.contact_dialog_cancel),
                true,
                false,
                new OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        // Tapping cancel and dismissing the dialog end the flow the same way: a
                        // denial, unregistering and a click_cancel event.
                        permissionsDenied();
                        unregisterNotify();
                        reportPermissionEvent("click_cancel");
                    }

                    @Override
                    public void onOk() {
                        // mIsRequireCheck is still true from actionToCheckPermission here, so
                        // checkPermission either reports an existing grant or starts the request.
                        checkPermission();
                        reportPermissionEvent("click_ok");
                    }
                });
        tipsDialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                permissionsDenied();
                unregisterNotify();
                reportPermissionEvent("click_cancel");
            }
        });
        dialogLinkManager.showDialog(tipsDialog);
        reportPermissionEvent("show");
    }


    /**
     * 显示权限申请引导弹框
     */
    private void showPermissionGuideDialog() {
        // 0 联系人 1 位置
        int type = 0;
        // When both are present contact wins, because its test runs last and overwrites type.
        if (PermissionHelperUtil.permissionLocation(mPermissions)) {
            type = 1;
        }
        if (PermissionHelperUtil.permissionContact(mPermissions)) {
            type = 0;
        }
        mGuideDialog = new PermissionGuideDialog(type, new PermissionGuideDialog.PermissionGuideCallback() {
            @Override
            public void onClickClose() {
                closeDialog();
            }

            @Override
            public void onClickAgree() {
                // The guide is dismissed before checkPermission so it does not stay over the
                // system request or the settings dialog.
                if(mDialogLinkManager != null){
                    mDialogLinkManager.dismissDialog();
                }
                checkPermission();
                reportPermissionEvent("click_ok");
                if (PermissionHelperUtil.permissionContact(mPermissions)) {
                    SettingFlags.setBoolean("show_contacts_use_tips", true);
                }
            }
        });
    }

    /**
     * 权限无法再次申请提醒
     */
    private void showPermissionRemindDialog() {
        // Cancelling this dialog reports a denial but leaves the notifications registered.
        DialogLinkManager dialogLinkManager = new DialogLinkManager(mContext);
        OkCancelDialog tipsDialog = new
                OkCancelDialog(mRemindTip,
                ResourceUtils.getString(R.string.contact_dialog_ok),
                ResourceUtils.getString(R.string.contact_dialog_cancel),
                true,
                false,
                new OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        permissionsDenied();
                    }

                    @Override
                    public void onOk() {
                        // The flag must be set before checkPermission, which returns at once while
                        // it is false; with it set and still no grant, the system request runs
                        // again.
                        mIsRequireCheck = true;
                        checkPermission();
                    }
                });
        tipsDialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                permissionsDenied();
            }
        });
        dialogLinkManager.showDialog(tipsDialog);
    }

    /**
     * 权限无法再次申请提醒用户去权限设置
     */
    private boolean showAlwaysDeniedPermissionDialog(@NonNull Activity activity) {
        // 如果多次拒绝提示语为空直接认为权限操作结束，不再进行后续权限申请跳转操作
        if (TextUtils.isEmpty(mAlwaysDeniedTip)) {
            return false;
        }
        if (AndPermission.hasAlwaysDeniedPermission(activity, mPermissions)) {
            final SettingService settingService = AndPermission.permissionSetting(activity);
            DialogLinkManager dialogLinkManager = new DialogLinkManager(activity);
            OkCancelDialog tipsDialog = new
                    OkCancelDialog(mAlwaysDeniedTip,
                    ResourceUtils.getString(R.string.contact_dialog_ok),
                    ResourceUtils.getString(R.string.contact_dialog_cancel),
                    true,
                    false,
                    new OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                            settingService.cancel();
                            permissionsDenied();
                        }

                        @Override
                        public void onOk() {
                            // The flag is set before opening settings so the resume notification
                            // on return runs checkPermissionOnResume and reports the final result.
                            mIsRequireCheck = true;
                            settingService.execute();
                        }
                    });
            tipsDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    settingService.cancel();
                    permissionsDenied();
                }
            });
            dialogLinkManager.showDialog(tipsDialog);
            return true;
        }
        return false;
    }

    /**
     * 构造进入设置的dialog
     */
    private void showGoSettingDialog(String msg) {
        // Used only below Android 6. OK opens the settings screen and waits for the resume check;
        // cancel ends the flow.
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        DialogLinkManager dialogLinkManager = new DialogLinkManager(mContext);
        OkCancelDialog tipsDialog = new OkCancelDialog(
                msg,
                ResourceUtils.getString(R.string.contact_dialog_ok),
                ResourceUtils.getString(R.string.contact_dialog_cancel),
                true,
                false,
                new OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        permissionsDenied();
                        unregisterNotify();
                    }

                    @Override
                    public void onOk() {
                        mIsRequireCheck = true;
                        settingService.execute();
                    }
                }
        );
        tipsDialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                permissionsDenied();
                unregisterNotify();
            }
        });

        dialogLinkManager.showDialog(tipsDialog);
    }


    /**
     * 回调权限已授权
     */
    private void permissionsGranted() {
        // The listener is looked up at each call by mListenerKey, so nothing is delivered when
        // none is found for that key.
        IPermissionListener listener = PermissionHelperUtil.getPermissionListener(mListenerKey);
        if (listener != null) {
            listener.onPermissionGranted(mPermissions);
        }
        // The granted path, the final resume denial and a cancelled tips, guide or settings dialog
        // unregister. permissionsDenied alone leaves the resume listener registered.
        unregisterNotify();
    }


    /**
     * 回调权限未授权
     */
    private void permissionsDenied() {
        // With no listener found for mListenerKey the denial goes unreported.
        IPermissionListener listener = PermissionHelperUtil.getPermissionListener(mListenerKey);
        if (listener != null) {
            listener.onPermissionDenied(mPermissions);
        }
    }

    /**
     * Drops both registrations made in actionToCheckPermission;
     * NotificationIdDef.PERMISSION_ON_RESUME and NotificationDef.N_LOGIN_LOGIN_OUT must stay
     * paired with them.
     */
    private void unregisterNotify() {
        NotificationCenter.getGlobalInstance().unregister(NotificationIdDef.PERMISSION_ON_RESUME, this);
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_LOGIN_LOGIN_OUT, this);
    }

    /**
     * 验证结果上报
     * 上报权限模块参数
     *
     * @param eventType show:弹出引导界面 click_ok:确定 click_cancel：取消
     */
    private void reportPermissionEvent(String eventType) {
        // Events are reported only on Android 6 and above. pageID follows the order location,
        // contact, record audio, camera, storage, so {location, contact} gives "2", and an array
        // matching none sends "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String pageID = "";
            if (PermissionHelperUtil.permissionLocation(mPermissions)) {
                pageID = "2";
            } else if (PermissionHelperUtil.permissionContact(mPermissions)) {
                pageID = "3";
            } else if (PermissionHelperUtil.permissionRecordAudio(mPermissions)) {
                pageID = "4";
            } else if (PermissionHelperUtil.permissionCamera(mPermissions)) {
                pageID = "5";
            } else if (PermissionHelperUtil.permissionStorage(mPermissions)) {
                pageID = "1";
            }
            HiidoStatis.reportEvent(HiidoEvent.obtain().
                    eventId("20025229").
                    put("page_id", pageID).
                    put("function_id", eventType));
        }
    }
}
