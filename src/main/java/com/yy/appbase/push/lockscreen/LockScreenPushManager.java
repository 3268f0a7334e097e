/*
 * A singleton that holds big-style pushes arriving while the keyguard is locked.
 * isFilterLockScreenPush tells whether a style and the keyguard state call for holding a push.
 * addLockScreenPush queues the push and, the first time, registers a USER_PRESENT receiver on the
 * application context. On unlock the queue is drained and each push goes to
 * NotificationManager.showNotification. The list and the registered flag are guarded by the
 * instance lock.
 */
package com.yy.appbase.push.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yy.appbase.push.NotificationManager;
import com.yy.appbase.push.PushNotificationData;
import com.yy.appbase.push.ScreenBroadcastReceiver;
import com.yy.appbase.push.ScreenStateListener;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;

import java.util.ArrayList;
import java.util.List;

import ikxd.msg.StyleType;

/**
 * Pushes with a big background that arrive while the device is locked wait here, and are shown
 * once the user unlocks it.
 */
public final class LockScreenPushManager {
    private static final String TAG = "LockScreenPushManager";
    private static final LockScreenPushManager INSTANCE = new LockScreenPushManager();

    private final List<PushNotificationData> mPushes = new ArrayList<>();
    /**
     * Set once and never cleared, so one receiver stays registered for the rest of the process.
     */
    private boolean mReceiverRegistered;

    private LockScreenPushManager() {
    }

    public static LockScreenPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the three big styles are held; any other style, or a missing KeyguardManager, means the
     * push is not held.
     */
    public boolean isFilterLockScreenPush(int style) {
        if (style != StyleType.StyleTypeBig.getValue() && style != StyleType.StyleTypeBigButton.getValue()
                && style != StyleType.StyleTypeBig64.getValue()) {
            return false;
        }
        KeyguardManager keyguard = (KeyguardManager) RuntimeContext.sApplicationContext
                .getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardLocked is true while the lock screen is up, even with the screen on, so such a
        // push is held until unlock.
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /**
     * Shares the lock with the copy in showWaitingPushes, so a push added during an unlock is
     * either shown in that pass or kept for the next.
     */
    public synchronized void addLockScreenPush(PushNotificationData data) {
        mPushes.add(data);
        if (mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = true;
        RuntimeContext.sApplicationContext.registerReceiver(new ScreenBroadcastReceiver(new ScreenStateListener() {
            @Override
            public void screenOnCallBack(Context context) {
            }

            @Override
            public void screenOffCallBack(Context context) {
            }

            @Override
            public void screenPresentCallBack(Context context) {
                showWaitingPushes(context);
            }
        }), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    private void showWaitingPushes(Context context) {
        List<PushNotificationData> pushes;
        synchronized (this) {
            // Copies and clears under the lock, then shows the pushes outside it, so
            // showNotification never runs while this monitor is held.
            pushes = new ArrayList<>(mPushes);
            mPushes.clear();
        }
        MLog.info(TAG, "device unlocked, show %d lock screen pushes", pushes.size());
        for (PushNotificationData data : pushes) {
            NotificationManager.Instance.showNotification(context, data);
        }
    }
}
