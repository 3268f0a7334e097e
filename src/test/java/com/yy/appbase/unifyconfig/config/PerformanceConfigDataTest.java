/*
 * Robolectric tests of PerformanceConfigData.parseConfig. Valid JSON is kept for getIntValue,
 * copied into SettingFlags under its own key or a renamed one, and followed by one
 * N_PERFORMANCE_UPDATE notification posted to the main looper. Malformed JSON keeps and writes
 * nothing and posts no notification. setUp registers a counting observer on the global
 * NotificationCenter and tearDown unregisters it, so the count does not carry over between tests.
 */
package com.yy.appbase.unifyconfig.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.INotify;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PerformanceConfigDataTest {
    /**
     * Atomic because the test thread reads a count that the observer writes.
     */
    private final AtomicInteger mUpdates = new AtomicInteger();
    private final INotify mObserver = notification -> mUpdates.incrementAndGet();

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        RuntimeContext.sIsDebuggable = false;
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_PERFORMANCE_UPDATE, mObserver);
    }

    @After
    public void tearDown() {
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_PERFORMANCE_UPDATE, mObserver);
    }

    @Test
    public void parseConfigKeepsValuesCopiesThemAndNotifiesOnMainThread() {
        PerformanceConfigData data = new PerformanceConfigData();
        data.parseConfig("{\"loglevel\":3,\"gamecachemaxsize\":20,\"autorecycle\":false,"
                + "\"storeasize\":false,\"pkmatchtime\":12,\"udb_hosts\":\"udb.test\","
                + "\"lowphoneact\":2,\"recycleimageOn\":true}");

        // Values are readable back from the data object, with the default used only when a key is
        // absent.
        assertEquals(3, data.getIntValue("loglevel", -1));
        assertEquals(2, data.getIntValue("lowphoneact", 0));
        assertEquals(3, SettingFlags.getIntValue("loglevel"));
        // gamecachemaxsize is sent as 20 but stored as 50.
        assertEquals(50, SettingFlags.getIntValue("gamecachemaxsize"));
        // autorecycle false lands under localresrecycle, storeasize under checksasize, pkmatchtime
        // under pkmatchgametime and udb_hosts under key_udb_hosts.
        assertFalse(SettingFlags.getBoolean("localresrecycle", true));
        assertTrue(SettingFlags.getBoolean("recycleimageOn", false));
        assertFalse(SettingFlags.getBoolean("checksasize", true));
        assertEquals(12, SettingFlags.getIntValue("pkmatchgametime"));
        assertEquals("udb.test", SettingFlags.getStringValue("key_udb_hosts"));
        // No keys for these flags were sent, so none is written.
        assertFalse(SettingFlags.containKey("lowloglevel"));
        assertFalse(SettingFlags.containKey("wsclientgzip"));

        // The notification is posted rather than sent directly: zero until the main looper runs,
        // then exactly one.
        assertEquals(0, mUpdates.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mUpdates.get());
    }

    @Test
    public void malformedConfigIsLoggedAndWritesNothing() {
        PerformanceConfigData data = new PerformanceConfigData();
        // JSON cut off after the first value, so no key, not even loglevel, is kept.
        data.parseConfig("{\"loglevel\":3,");

        assertFalse(data.containsKey("loglevel"));
        assertFalse(SettingFlags.containKey("loglevel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mUpdates.get());
    }
}
