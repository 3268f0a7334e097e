package com.yy.appbase.push;

import androidx.core.app.NotificationManagerCompat;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;

import ikxd.msg.PushSourceType;

/**
 * The switches a push must pass: the total one is whether the app may post notifications at all,
 * the per-source ones are settings, on until turned off.
 */
public final class NotificationSwitchSetting {
    /**
     * The source's value is appended to this key, e.g. a source of value 3 uses key_push_switch_3.
     */
    private static final String KEY_SOURCE_SWITCH = "key_push_switch_";

    private NotificationSwitchSetting() {
    }

    public static boolean getTotalSwitch() {
        // Off when the user has turned off notifications for the whole app.
        return NotificationManagerCompat.from(RuntimeContext.sApplicationContext).areNotificationsEnabled();
    }

    public static boolean isEnable(PushSourceType pushSource) {
        // A source that was never set counts as on.
        return SettingFlags.getBoolean(KEY_SOURCE_SWITCH + pushSource.getValue(), true);
    }
}
