/*
 * Drives DyResLoader.INSTANCE.getResFilePath against a MockWebServer. Each call goes through
 * resolve, which waits for exactly one answer from the shared callback. The tests cover four
 * cases: a first download, a cache hit, a fresh download once the cached file has been altered, a
 * body whose md5 does not match, and a url that cannot be requested.
 */
package com.yy.hiyo.dyres.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.MD5Utils;
import com.yy.hiyo.dyres.inner.DResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DyResLoaderTest {
    private final MockWebServer mServer = new MockWebServer();
    private final List<String> mAnswers = new ArrayList<>();
    /**
     * Records each answer in mAnswers, as "file <path>" or "failed", and asserts that it arrives
     * on the main looper.
     */
    private final IDRCallback mCallback = new IDRCallback() {
        @Override
        public void onSucceed(String filePath) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            mAnswers.add("file " + filePath);
        }

        @Override
        public void onFailed(String msg) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            mAnswers.add("failed");
        }
    };

    @Before
    public void setUp() {
        // Runs before each test, so code that reads RuntimeContext.sApplicationContext sees the
        // Robolectric application and its cache dir.
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private void resolve(DResource res) throws InterruptedException {
        int before = mAnswers.size();
        DyResLoader.INSTANCE.getResFilePath(res, mCallback);
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all. Each pass idles the paused
        // main looper so answers posted there get delivered. The loop stops once the answer count
        // grows.
        for (int i = 0; i < 500 && mAnswers.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one new answer per call; none, or a second one, fails the test.
        assertEquals(before + 1, mAnswers.size());
    }

    private DResource resource(String md5) {
        return new DResource("appbase", "badge.svga", md5, mServer.url("/badge.svga").toString(), 0, 0);
    }

    @Test
    public void downloadsOnceThenAnswersFromTheCacheUntilTheFileNoLongerMatches() throws Exception {
        byte[] body = "badge".getBytes(StandardCharsets.UTF_8);
        // Two responses are queued, one for the first download and one for the re-download after
        // the file is altered. The second resolve must use neither, which is why the request count
        // is still 1.
        mServer.enqueue(new MockResponse().setBody("badge"));
        mServer.enqueue(new MockResponse().setBody("badge"));
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dyres/appbase/badge.svga");
        DResource res = resource(MD5Utils.getMd5StringNew("badge"));

        resolve(res);
        resolve(res);
        assertEquals("file " + cached.getAbsolutePath(), mAnswers.get(1));
        assertEquals(1, mServer.getRequestCount());

        // Different bytes no longer match the md5 of "badge". The next resolve must therefore
        // fetch again and restore the body.
        Files.write(cached.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        resolve(res);
        assertEquals("file " + cached.getAbsolutePath(), mAnswers.get(2));
        assertEquals(2, mServer.getRequestCount());
        assertTrue(java.util.Arrays.equals(body, Files.readAllBytes(cached.toPath())));
    }

    @Test
    public void downloadThatFailsItsMd5IsAnError() throws Exception {
        // This body's md5 differs from the expected md5 of "badge".
        mServer.enqueue(new MockResponse().setBody("not the badge"));
        resolve(resource(MD5Utils.getMd5StringNew("badge")));
        assertEquals("failed", mAnswers.get(0));
    }

    @Test
    public void downloadThatCannotStartAnswersEveryCallerWithAnError() throws Exception {
        // "not a url" cannot become a request. Both calls, the second made after the first failed,
        // must each get their own "failed".
        DResource res = new DResource("appbase", "bad.svga", MD5Utils.getMd5StringNew("badge"), "not a url", 0, 0);
        resolve(res);
        resolve(res);
        assertEquals(java.util.Arrays.asList("failed", "failed"), mAnswers);
    }
}
