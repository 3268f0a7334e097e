/*
 * Tests downloading and caching resources, both through the static ResPersistUtils and through a
 * ResourcePersist instance, against a MockWebServer that answers each path with the path's own
 * name. Each file is stored as the directory's res path followed by the MD5 of its URL. A preload
 * waits until the started-after-three-seconds flag is set and its notification is sent. Results
 * arrive through callbacks on the main thread, so tests poll with awaitTrue, which keeps idling
 * the main looper.
 */
package com.yy.appbase.resource.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.MD5Utils;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * preLoad, fetchFilePath and delete go through ResPersistUtils; fetchFilePathWithDownload and the
 * preload after it share their own ResourcePersist.
 */
@RunWith(RobolectricTestRunner.class)
public class ResPersistUtilsTest {
    /**
     * Every check uses the COMMON directory.
     */
    private static final ResPersistUtils.Dir DIR = ResPersistUtils.Dir.COMMON;
    private final MockWebServer server = new MockWebServer();
    /**
     * JUnit makes a new test object for each method, so each test gets a fresh ResourcePersist.
     */
    private final ResourcePersist persist = new ResourcePersist();

    @Before
    public void setUp() throws Exception {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        // Each resource's content is its own name: /one answers "one".
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the leading slash, so "/one" answers "one".
                return new MockResponse().setBody(request.getPath().substring(1));
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the flag makes the next test start with preloads waiting again.
        RuntimeContext.sIsAppStartFinishAfterThreeSecond = false;
        server.shutdown();
    }

    @Test
    public void preLoadDownloadsEachResourceOnceThenFindsAndDeletesIt() throws Exception {
        String one = server.url("/one").toString();
        String two = server.url("/two").toString();
        // "one" carries the MD5 of its body and "two" an empty MD5; both get downloaded, so an
        // empty MD5 does not block the download.
        Set<ResInfo> resources = new HashSet<>(Arrays.asList(new ResInfo(one, MD5Utils.getMd5StringNew("one"), 0), new ResInfo(two, "", 0)));

        // Until the startup notification the request is parked.
        RuntimeContext.sIsAppStartFinishAfterThreeSecond = false;
        ResPersistUtils.preLoad(DIR, resources);
        shadowOf(Looper.getMainLooper()).idle();
        // While the flag is off, no request reaches the server within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        RuntimeContext.sIsAppStartFinishAfterThreeSecond = true;
        // The flag and then the notification release the waiting preload.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS));

        File fileOne = new File(ResPersistUtils.getResDirPath(DIR) + MD5Utils.getMd5StringNew(one));
        File fileTwo = new File(ResPersistUtils.getResDirPath(DIR) + MD5Utils.getMd5StringNew(two));
        awaitTrue(() -> fileOne.length() > 0 && fileTwo.length() > 0);
        assertEquals("one", read(fileOne));
        assertEquals("two", read(fileTwo));
        // The two recorded requests are taken off the server so the later null check only sees new
        // ones.
        server.takeRequest();
        server.takeRequest();

        ResPersistUtils.preLoad(DIR, resources);
        assertEquals(fileOne.getPath(), fetch(one));
        // The second preLoad and the fetch make no new request, because the files already exist.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        // This overload returns the path directly instead of through a callback.
        assertEquals(fileTwo.getPath(), ResPersistUtils.fetchFilePath(DIR, two));

        ResPersistUtils.delete(DIR, two);
        // After delete, the callback answers an empty string and the file is gone.
        assertEquals("", fetch(two));
        assertFalse(fileTwo.exists());
    }

    @Test
    public void withDownloadFetchesAMissingResourceWhoseMd5Matches() throws Exception {
        String three = server.url("/three").toString();
        ResInfo info = new ResInfo(three, MD5Utils.getMd5StringNew("three"), 0);

        // Without auto-download a missing file gives an empty path, not an error.
        assertEquals("", fetchWithDownload(info, false));
        // An MD5 that does not match the served body gives onError, and no file is kept under that
        // name.
        assertEquals("error", fetchWithDownload(new ResInfo(three, MD5Utils.getMd5StringNew("other"), 0), true));
        String path = fetchWithDownload(info, true);
        // With a matching MD5 the file is downloaded and its path is the instance's res path plus
        // the MD5 of the URL.
        assertEquals(persist.getResDirPath(DIR) + MD5Utils.getMd5StringNew(three), path);
        assertEquals("three", read(new File(path)));

        // The preload queue goes on after a direct download.
        String four = server.url("/four").toString();
        // With the flag already true, this preload runs without the startup notification.
        RuntimeContext.sIsAppStartFinishAfterThreeSecond = true;
        persist.preLoad(DIR, new HashSet<>(Arrays.asList(new ResInfo(four, "", 0))));
        File fileFour = new File(persist.getResDirPath(DIR) + MD5Utils.getMd5StringNew(four));
        awaitTrue(() -> fileFour.length() > 0);
        assertEquals("four", read(fileFour));
    }

    /** The path that fetchFilePath answers with on the main thread. */
    private static String fetch(String url) throws InterruptedException {
        AtomicReference<String> path = new AtomicReference<>();
        // The callback sets the path later, so the reference stays null until awaitTrue has idled
        // the main looper enough times.
        ResPersistUtils.fetchFilePath(DIR, url, path::set);
        awaitTrue(() -> path.get() != null);
        return path.get();
    }

    private String fetchWithDownload(ResInfo info, boolean autoDownload) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        persist.fetchFilePathWithDownload(DIR, info, autoDownload, new IFetchResourceWithDownload() {
            @Override
            public void onFetch(String path) {
                // Both callbacks store a marker when called off the main thread, so comparing the
                // strings also checks which thread was used.
                result.set(Looper.myLooper() == Looper.getMainLooper() ? path : "off the main thread");
            }

            @Override
            public void onError() {
                result.set(Looper.myLooper() == Looper.getMainLooper() ? "error" : "off the main thread");
            }
        });
        awaitTrue(() -> result.get() != null);
        return result.get();
    }

    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 checks about 10 ms apart, roughly five seconds; the final assertTrue fails if
        // the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String read(File file) throws Exception {
        // Files are read as UTF-8 so their contents compare directly with the names the server
        // sent.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
