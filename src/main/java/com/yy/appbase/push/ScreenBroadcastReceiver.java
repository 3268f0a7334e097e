/*
 * Maps three screen broadcast actions to the listener's three callbacks, passing the context
 * along; other actions are ignored. Which of them arrive depends on the IntentFilter used at
 * registration, and LockScreenPushManager registers USER_PRESENT only.
 */
package com.yy.appbase.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the screen on, screen off and user present broadcasts to a {@link ScreenStateListener}.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    private final ScreenStateListener mListener;

    public ScreenBroadcastReceiver(ScreenStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first in equals, so a null action matches nothing and calls no
        // callback.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mListener.screenOnCallBack(context);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mListener.screenOffCallBack(context);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            mListener.screenPresentCallBack(context);
        }
    }
}
