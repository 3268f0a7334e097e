/*
 * Robolectric test that parses CommonConfigData from JSON with JsonParser, calls onParseFinish,
 * and checks which values reach RuntimeContext, PerfOptDef and SettingFlags. JSON keys map to
 * differently named flags. A key missing from the JSON keeps its default, and -1 leaves the stored
 * flag alone.
 */
package com.yy.appbase.unifyconfig.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.yy.base.env.PerfOptDef;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.json.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonConfigDataTest {

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void parsedConfigWritesDeliveredValuesAndSkipsNotDelivered() {
        // Stored beforehand so the -1 sent for play-tab recycling can be seen to leave it at 5.
        SettingFlags.setIntValue("playtabrecycle", 5);
        // close_act_device lists the current device's manufacturer and model after another entry,
        // which is what turns close_channel_bottom_activity on.
        String json = "{\"close_facebook_fix\":false,\"ipc_perf_opt\":false,\"web_window_reuse\":3,"
                + "\"yytask_delay_use_mainthread\":0,\"game_top_video_show_counts\":4,"
                + "\"webrequest_proxy_switch_on\":1,\"memopt_hometab_recycletype\":2,"
                + "\"memopt_playtab_recycletype\":-1,"
                + "\"close_act_device\":\"other phone," + Build.MANUFACTURER + " " + Build.MODEL + "\"}";

        CommonConfigData data = JsonParser.parseJsonObject(json, CommonConfigData.class);
        // The checks below follow this call; parsing is followed by onParseFinish before any
        // stored value is read.
        data.onParseFinish();

        assertFalse(RuntimeContext.closeFacebookFix);
        assertFalse(RuntimeContext.openIpcPerfOpt);
        assertEquals(3, PerfOptDef.webWindowReuse);
        assertFalse(SettingFlags.getBoolean("delayusemainthread", true));
        // game_top_video_show_counts is stored under key_top_video_play_counts_, and
        // yytask_delay_use_mainthread 0 becomes delayusemainthread false.
        assertEquals(4, SettingFlags.getIntValue("key_top_video_play_counts_"));
        // a key missing from the JSON keeps its default
        assertEquals(20, SettingFlags.getIntValue("okhttp_dispatcher_max_thread"));
        // The integer 1 is stored as the boolean true.
        assertTrue(SettingFlags.getBoolean("webrequest_proxy_switch_on", false));
        assertEquals(2, SettingFlags.getIntValue("hometabrecycle"));
        assertTrue(SettingFlags.getBoolean("close_channel_bottom_activity", false));
        // -1, sent or left at its default, leaves the stored flag alone
        assertEquals(5, SettingFlags.getIntValue("playtabrecycle"));
        // The JSON has no key for these two flags, and none is written.
        assertFalse(SettingFlags.containKey("memopt_windowimage_type"));
        assertFalse(SettingFlags.containKey("channelWindowrecycle"));
    }
}
