/*
 * Drives ABTestManager against a local MockWebServer that answers every experiment lookup with one
 * group per uid, so each test can check which group the manager stored. Test a starts the manager
 * and checks that a lookup and layer reports made before init are served once it runs. Tests b and
 * c switch uid and watch the whole experiment set refetched, c through a failed fetch and a
 * network change, and d reads cached layer JSON. The server thread records each request URL in a
 * queue that the tests poll, and a volatile flag switches it to failing.
 */
package com.yy.appbase.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.yy.abtest.StateCode;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.BackupHostConfig;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * ABTestManager is a process-wide singleton that starts its SDK once, so the methods run in name
 * order: the first one starts it, the others work on the started manager.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ABTestManagerTest {
    /** The group the server gives every layer, by uid. */
    private static final Map<String, String> GROUPS = Map.of("0", "A", "2002", "B", "3003", "C");
    /**
     * One server for the whole class, started in startServer and shut down in stopServer.
     */
    private static final MockWebServer sServer = new MockWebServer();
    /**
     * Filled on the server's thread and drained by the tests; setUp clears it so each test sees
     * only its own requests.
     */
    private static final BlockingQueue<HttpUrl> sRequests = new LinkedBlockingQueue<>();
    /**
     * Written by the tests and read on the dispatcher thread, hence volatile; when true every
     * request is still recorded but answered with a 500.
     */
    private static volatile boolean sFail;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                // The flag is read before the URL is queued, so once a test sees a request in the
                // queue it knows which answer that request got.
                boolean fail = sFail;
                sRequests.add(url);
                if (fail) {
                    return new MockResponse().setResponseCode(500);
                }
                try {
                    JSONObject layers = new JSONObject();
                    // Builds one entry per comma-separated layer id, each with the uid's group as
                    // "value"; for example uid=2002 and layerIds=x,y gives
                    // {"x":{"value":"B"},"y":{"value":"B"}}. A missing uid or layerIds parameter
                    // throws, and the catch answers 400.
                    for (String layerId : url.queryParameter("layerIds").split(",")) {
                        layers.put(layerId, new JSONObject().put("value", GROUPS.get(url.queryParameter("uid"))));
                    }
                    return new MockResponse().setBody(layers.toString());
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        sServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Unregisters the singleton from the network-change notification that setNetwork posts,
        // and resetExperiments clears the groups, so later test classes in the same process do not
        // inherit this class's state.
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_NETWORK_STATE_CHANGE, ABTestManager.getInstance());
        sServer.shutdown();
        resetExperiments();
    }

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        // Only the request queue and the failure flag are reset here; the manager keeps its state
        // between tests, which is why they depend on name order.
        sRequests.clear();
        sFail = false;
    }

    @Test
    public void a_initFillsExperimentsAndAnswersWhatWasAskedBefore() throws Exception {
        // Starts with no group cached, so the first fetches decide every experiment.
        resetExperiments();
        JSONObject[] answer = new JSONObject[1];
        int[] code = {-1};
        CountDownLatch answered = new CountDownLatch(1);
        ABTestManager manager = ABTestManager.getInstance();
        // Asked before init: the callback may fire only after init, with the group of uid 0, which
        // is A.
        manager.getABTestValueByKey("scene_lookup", (json, c) -> {
            answer[0] = json;
            code[0] = c;
            answered.countDown();
        });
        // Two reports before init give none at once and exactly one after init, as the final
        // assertion checks.
        manager.reportLayerEvent("scene_seen_before_init");
        manager.reportLayerEvent("scene_seen_before_init");
        assertEquals(0, reportsOf("scene_seen_before_init"));

        // The SIM country "id" must come back upper-cased as the lookup's area parameter.
        shadowOf((TelephonyManager) RuntimeContext.sApplicationContext
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("id");
        // Set before init, so the lookups go to the mock server's /api/experiment path.
        UnifyConfig.INSTANCE.updateConfig(new BackupHostConfig(),
                "{\"AbTest\":\"" + sServer.url("/api/experiment") + "\"}");
        manager.init();
        // Runs the tasks init posted to the main looper, which Robolectric's main looper only runs
        // when idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(StateCode.NORMAL.ordinal(), code[0]);
        assertEquals("A", answer[0].getString("value"));
        // The first recorded request is the lookup for the key asked before init.
        HttpUrl lookup = sRequests.poll(1, TimeUnit.SECONDS);
        assertEquals("/api/experiment", lookup.encodedPath());
        assertEquals("ID", lookup.queryParameter("area"));
        assertEquals("scene_lookup", lookup.queryParameter("layerIds"));
        // the uncached experiments are fetched 5 s after init
        awaitAllExperiments(NAB.A, 12);
        assertEquals(1, reportsOf("scene_seen_before_init"));
    }

    @Test
    public void b_setUidRefetchesForTheNewUid() throws Exception {
        // The test then waits up to 10 s for every experiment to switch to group B.
        ABTestManager.getInstance().setUid(2002);

        awaitAllExperiments(NAB.B, 10);
        HttpUrl refetch = sRequests.poll(1, TimeUnit.SECONDS);
        assertEquals("2002", refetch.queryParameter("uid"));
        // The refetch asks for every layer in one request: its layerIds count equals the number of
        // configured experiments.
        assertEquals(NewABDefine.INSTANCE.getABConfigSet().size(),
                refetch.queryParameter("layerIds").split(",").length);
    }

    @Test
    public void c_backOnlineAsksAgainForWhatIsNotCached() throws Exception {
        // Failing first means the fetch for uid 3003 caches nothing.
        sFail = true;
        ABTestManager.getInstance().setUid(3003);
        // the refetch for the new uid fails: nothing is cached for it
        assertEquals("3003", sRequests.poll(10, TimeUnit.SECONDS).queryParameter("uid"));
        // Going offline is announced through the network-change notification; with no active
        // network no request arrives within a second and every experiment keeps group B.
        setNetwork(false);
        sFail = false;
        assertNull(sRequests.poll(1, TimeUnit.SECONDS));
        assertEquals(NAB.B, NewABDefine.PUSH_SHOW_LIMIT.getTest());

        // Back online, the manager asks again for the uncached layers, now answered with group C.
        setNetwork(true);
        awaitAllExperiments(NAB.C, 10);
        assertEquals("3003", sRequests.poll(1, TimeUnit.SECONDS).queryParameter("uid"));
    }

    @Test
    public void d_getLayerConfigGivesTheLayerJsonOrEmpty() throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        // Fetches a key first so that layer is cached before getLayerConfig reads it.
        ABTestManager.getInstance().getABTestValueByKey("scene_kept", (json, code) -> fetched.countDown());
        assertTrue(fetched.await(10, TimeUnit.SECONDS));

        // getLayerConfig gives the layer's JSON as the server sent it for uid 3003, or "{}" for a
        // layer never fetched.
        assertEquals("{\"value\":\"C\"}", ABTestManager.getLayerConfig("scene_kept"));
        assertEquals("{}", ABTestManager.getLayerConfig("scene_never_fetched"));
    }

    /**
     * Clears the group of every experiment; used at the start of the ordered run and again when
     * the class ends.
     */
    private static void resetExperiments() {
        for (ABConfig<IAB> config : NewABDefine.INSTANCE.getABConfigSet()) {
            config.setTest(null);
        }
    }

    /**
     * Fakes a connected Wi-Fi network or no active network, then posts the global network-change
     * notification.
     */
    private static void setNetwork(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeContext.sApplicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_NETWORK_STATE_CHANGE));
    }

    /**
     * Counts recent Hiido reports whose text contains abtest_id= followed by the given id.
     */
    private static long reportsOf(String abTestId) {
        return HiidoStatis.getRecentReports().stream().filter(r -> r.contains("abtest_id=" + abTestId)).count();
    }

    /**
     * Polls until every experiment holds the group, then asserts each one, so a timeout names the
     * first experiment by its test id.
     */
    private static void awaitAllExperiments(NAB group, int seconds) throws InterruptedException {
        waitFor(() -> NewABDefine.INSTANCE.getABConfigSet().stream().allMatch(c -> c.getTest() == group), seconds);
        for (ABConfig<IAB> config : NewABDefine.INSTANCE.getABConfigSet()) {
            assertEquals(config.getTestId(), group, config.getTest());
        }
    }

    /**
     * Returns quietly on timeout and leaves the check to the caller; with seconds = 10 it retries
     * about every 50 ms for up to 10000 ms.
     */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }
}
