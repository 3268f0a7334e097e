/*
 * Tests PushShowLimitManager.checkRestrict under three A/B switches: a burst limit for
 * PUSH_SHOW_LIMIT, a shield for active users, and a shield for users who keep not clicking. Each
 * result depends on the forced group, on values in SettingFlags, and on counts that init restarts,
 * so each test sets all of these itself. Push id 7181234 is limited when a shield applies and
 * 9991234 is not, until the matching shield id flag is set to "999".
 */
package com.yy.appbase.push;

import static org.junit.Assert.assertEquals;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.push.PushShowLimitManager.LimitType;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushShowLimitManagerTest {
    /**
     * One day in milliseconds, used to backdate install and foreground times.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        NewABDefine.PUSH_SHOW_LIMIT.setTest(null);
        NewABDefine.ACTIVE_USER_PUSH_SHIELD.setTest(null);
        NewABDefine.CONTINUOUS_NO_CLICK_USER_PUSH_SHIELD.setTest(null);
    }

    @Test
    public void burstWindowLimitsTheFourthPushByGroup() throws Exception {
        assertEquals(LimitType.NO_LIMIT, PushShowLimitManager.checkRestrict(1L));
        NewABDefine.PUSH_SHOW_LIMIT.setTest(NAB.A);
        // With the switch unset or in group A there is no burst limit.
        assertEquals(LimitType.NO_LIMIT, PushShowLimitManager.checkRestrict(1L));

        NewABDefine.PUSH_SHOW_LIMIT.setTest(NAB.B);
        PushShowLimitManager.init();
        Thread.sleep(3100);
        // a push after the window restarts the count
        assertEquals(LimitType.NO_LIMIT, PushShowLimitManager.checkRestrict(1L));
        // After init restarts the count, three pushes pass under B and the fourth is LIMIT_SHOW.
        PushShowLimitManager.init();
        for (int i = 0; i < 3; i++) {
            assertEquals(LimitType.NO_LIMIT, PushShowLimitManager.checkRestrict(1L));
        }
        assertEquals(LimitType.LIMIT_SHOW, PushShowLimitManager.checkRestrict(1L));
        NewABDefine.PUSH_SHOW_LIMIT.setTest(NAB.C);
        // Under C the same overflow gives LIMIT_PRIORITY instead.
        assertEquals(LimitType.LIMIT_PRIORITY, PushShowLimitManager.checkRestrict(1L));
    }

    @Test
    public void activeUserShieldLimitsShieldedPushAfterTodaysClick() {
        NewABDefine.ACTIVE_USER_PUSH_SHIELD.setTest(NAB.B);
        long now = System.currentTimeMillis();
        // Installed ten days ago, in the foreground a day ago, plus a click today, counts as an
        // active user under B.
        SettingFlags.setLongValue("key_first_install_time", now - 10 * DAY_MS);
        SettingFlags.setLongValue("key_last_foreground_time", now - DAY_MS);
        PushShowLimitManager.updateForPushClick();

        assertEquals(LimitType.LIMIT_SHOW, PushShowLimitManager.checkRestrict(7181234L));
        assertEquals(LimitType.NO_LIMIT, PushShowLimitManager.checkRestrict(9991234L));
        // The shield id flag "999" brings 9991234 under the shield as well.
        SettingFlags.setStringValue("push_active_user_shield_id", "999");
        assertEquals(LimitType.LIMIT_SHOW, PushShowLimitManager.checkRestrict(9991234L));
        // installed less than 3 days ago: not an active user yet
        SettingFlags.setLongValue("key_first_install_time", now - DAY_MS);
        assertEquals(LimitType.NO_LIMIT, PushShowLimitManager.checkRestrict(9991234L));
    }

    @Test
    public void noClickShieldLimitsShieldedPushAfterConfiguredDays() {
        NewABDefine.CONTINUOUS_NO_CLICK_USER_PUSH_SHIELD.setTest(NAB.B);
        PushShowLimitManager.updateForPushClick();
        // The day list in SettingFlags is set directly to "1,0,0".
        SettingFlags.setStringValue("key_push_continuous_day_list", "1,0,0");
        // clicked today: B's threshold of one day is not reached
        assertEquals(LimitType.NO_LIMIT, PushShowLimitManager.checkRestrict(7181234L));

        NewABDefine.CONTINUOUS_NO_CLICK_USER_PUSH_SHIELD.setTest(NAB.C);
        // Under C the same day list limits the shielded id.
        assertEquals(LimitType.LIMIT_SHOW, PushShowLimitManager.checkRestrict(7181234L));
        assertEquals(LimitType.NO_LIMIT, PushShowLimitManager.checkRestrict(9991234L));
        SettingFlags.setStringValue("push_noclick_user_shield_id", "999");
        assertEquals(LimitType.LIMIT_SHOW, PushShowLimitManager.checkRestrict(9991234L));
    }
}
