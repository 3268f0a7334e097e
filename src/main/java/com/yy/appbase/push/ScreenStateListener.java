package com.yy.appbase.push;

import android.content.Context;

/**
 * Told by {@link ScreenBroadcastReceiver} when the screen turns on or off and when the user
 * unlocks the device.
 */
public interface ScreenStateListener {
    void screenOnCallBack(Context context);

    void screenOffCallBack(Context context);

    /**
     * The user got past the keyguard, not just turned the screen on.
     */
    void screenPresentCallBack(Context context);
}
