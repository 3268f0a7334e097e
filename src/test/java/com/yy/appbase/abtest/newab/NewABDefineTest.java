/*
 * Checks that a group set on an experiment is saved and read back after NewABDefine.clear drops
 * the groups held in memory, that clearing a group with null leaves nothing to read back, and that
 * matchB follows the current group. Callbacks passed to waitReadConfigHistory while the read runs
 * are all called when it ends, and later ones at once.
 */
package com.yy.appbase.abtest.newab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.abtest.ABConfig;
import com.yy.appbase.abtest.IAB;
import com.yy.base.env.RuntimeContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewABDefineTest {

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Resets the group and the in-memory state so each test starts with nothing cached.
        NewABDefine.PUSH_SHOW_LIMIT.setTest(null);
        NewABDefine.INSTANCE.clear();
    }

    @Test
    public void setGroupSurvivesIntoFreshHistoryReadAndMatchBFollowsIt() throws Exception {
        ABConfig<IAB> showLimit = NewABDefine.PUSH_SHOW_LIMIT;
        ABConfig<IAB> preConnection = NewABDefine.PRE_CONNECTION;
        showLimit.setTest(NAB.fromValue(new JSONObject("{\"value\":\"B\"}")));
        preConnection.setTest(NAB.C);
        // Setting null after C leaves PRE_CONNECTION with no stored group, which the reload below
        // confirms.
        preConnection.setTest(null);
        assertTrue(showLimit.matchB());

        NewABDefine.INSTANCE.clear();
        assertNull(showLimit.getTest());
        assertFalse(showLimit.matchB());
        awaitHistoryRead();

        assertEquals(NAB.B, showLimit.getTest());
        assertTrue(showLimit.matchB());
        assertNull(preConnection.getTest());
        showLimit.setTest(NAB.A);
        assertFalse(showLimit.matchB());
        // once read, a later caller is answered at once
        CountDownLatch later = new CountDownLatch(1);
        NewABDefine.INSTANCE.waitReadConfigHistory(later::countDown);
        assertEquals(0, later.getCount());
    }

    private static void awaitHistoryRead() throws InterruptedException {
        // Both callbacks registered while the read may still be running must be called, so the
        // latch starts at two.
        CountDownLatch read = new CountDownLatch(2);
        NewABDefine.INSTANCE.waitReadConfigHistory(read::countDown);
        NewABDefine.INSTANCE.waitReadConfigHistory(read::countDown);
        assertTrue(read.await(5, TimeUnit.SECONDS));
    }
}
