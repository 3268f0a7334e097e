/*
 * Exercises HttpUtil's request helpers against a local MockWebServer, checking both what the
 * server received and what reached the callback. Answer records an INetRespCallback result, and
 * its await method idles the Robolectric main looper until an answer arrives. Bean is the JSON
 * target that assertBean checks. The tests cover GET and form, text and JSON posts; the builder
 * API; multipart upload; HTTP and parse errors; retry on a backup URL; and file downloads checked
 * against an MD5. Uploads and downloads report through grace Callbacks created by the callback
 * helper, which the test waits on with a latch.
 */
package com.yy.appbase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.MD5Utils;
import com.yy.grace.Call;
import com.yy.grace.Callback;
import com.yy.grace.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final MockWebServer server = new MockWebServer();

    /**
     * The field names match the keys in the JSON body that enqueueBean serves.
     */
    static class Bean {
        String name;
        int count;
    }

    /** Keeps the answer that reaches the callback on the main thread. */
    static class Answer<T> implements INetRespCallback<T> {
        /**
         * The fields are volatile because await reads them in a polling loop while the request
         * itself runs off the test's flow.
         */
        volatile T data;
        volatile int code;
        volatile Exception error;
        volatile boolean done;

        @Override
        public void onResponse(String response, T data, int code) {
            this.data = data;
            this.code = code;
            done = true;
        }

        @Override
        public void onError(Call call, Exception e, int code) {
            this.error = e;
            this.code = code;
            done = true;
        }

        /**
         * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds
         * in all. Callbacks posted to the main thread only run when the shadow looper is idled.
         */
        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    /**
     * A named subclass fixes T to Bean in its superclass signature, so the type the body is parsed
     * into can be found at runtime.
     */
    static class BeanAnswer extends Answer<Bean> {
    }

    @Before
    public void setUp() throws IOException {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        // The retry callback is held statically by HttpUtil, so it is cleared here to keep it from
        // affecting other tests.
        HttpUtil.setHttpRetryCallback(null);
        server.shutdown();
    }

    private void enqueueBean() {
        server.enqueue(new MockResponse().setBody("{\"name\":\"a\",\"count\":2}"));
    }

    private static void assertBean(Answer<Bean> answer) {
        assertEquals(200, answer.code);
        assertEquals("a", answer.data.name);
        assertEquals(2, answer.data.count);
    }

    @Test
    public void getAndPostsReachTheCallbackWithTheParsedBody() throws Exception {
        String url = server.url("/api").toString();
        enqueueBean();
        BeanAnswer get = new BeanAnswer();
        // GET parameters go into the query string with the space encoded as %20, giving
        // "/api?k=v%201".
        HttpUtil.httpReq(url, Collections.singletonMap("k", "v 1"), HttpUtil.HTTP_GET, get);
        assertBean(get.await());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        assertEquals("/api?k=v%201", recorded.getPath());

        enqueueBean();
        BeanAnswer form = new BeanAnswer();
        // The same parameters sent as a form post are encoded with a plus sign instead, giving
        // "k=v+1" in the body.
        HttpUtil.httpReq(url, Collections.singletonMap("k", "v 1"), HttpUtil.HTTP_POST, form);
        assertBean(form.await());
        recorded = server.takeRequest();
        assertEquals("k=v+1", recorded.getBody().readUtf8());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));

        enqueueBean();
        BeanAnswer text = new BeanAnswer();
        HttpUtil.httpReqPostString(url, "hello", null, text);
        assertBean(text.await());
        recorded = server.takeRequest();
        assertEquals("hello", recorded.getBody().readUtf8());
        assertTrue(recorded.getHeader("Content-Type").startsWith("text/plain"));

        server.enqueue(new MockResponse().setBody("plain answer"));
        // With T set to String through an anonymous subclass, the raw body "plain answer" reaches
        // data without any JSON parsing.
        Answer<String> json = new Answer<String>() {
        };
        HttpUtil.httpReqPostForJson(url, "{\"q\":1}", null, json);
        assertEquals("plain answer", json.await().data);
        recorded = server.takeRequest();
        assertEquals("{\"q\":1}", recorded.getBody().readUtf8());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void buildersSendTheirRequests() throws Exception {
        enqueueBean();
        BeanAnswer get = new BeanAnswer();
        // The builder's param goes into the query string and header goes onto the request, both
        // checked on the recorded request.
        HttpUtil.get().url(server.url("/api").toString()).param("k", "v").header("X-Test", "t").execute(get);
        assertBean(get.await());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/api?k=v", recorded.getPath());
        assertEquals("t", recorded.getHeader("X-Test"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        Files.write(file.toPath(), "file bytes".getBytes());
        server.enqueue(new MockResponse().setBody("uploaded"));
        Object[] results = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        // The upload result arrives through a grace Callback, so the test waits on the latch
        // rather than idling the looper.
        HttpUtil.postFile().url(server.url("/up").toString()).file("file", file, "text/plain")
            .execute(callback(results, 0, done));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("uploaded", results[0]);
        recorded = server.takeRequest();
        assertTrue(recorded.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = recorded.getBody().readUtf8();
        assertTrue(body.contains("name=\"file\"; filename=\"up.txt\"") && body.contains("file bytes"));
    }

    @Test
    public void httpErrorReachesOnError() throws Exception {
        // An HTTP 500 reaches onError carrying the status code 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        BeanAnswer answer = new BeanAnswer();
        HttpUtil.httpReq(server.url("/api").toString(), null, HttpUtil.HTTP_GET, answer);
        assertNotNull(answer.await().error);
        assertEquals(500, answer.code);

        // A 200 response whose body cannot be parsed into Bean also reaches onError, but with code
        // 200, so the code reflects the HTTP status and not the parse failure.
        server.enqueue(new MockResponse().setBody("not json"));
        BeanAnswer unparsed = new BeanAnswer();
        HttpUtil.httpReq(server.url("/api").toString(), null, HttpUtil.HTTP_GET, unparsed);
        assertNotNull(unparsed.await().error);
        assertEquals(200, unparsed.code);
    }

    @Test
    public void failingUrlIsRetriedOnTheBackupUrl() throws Exception {
        // The server is started only to get a URL and is then shut down, so requests to failingUrl
        // fail to connect.
        MockWebServer down = new MockWebServer();
        down.start();
        String failingUrl = down.url("/api").toString();
        down.shutdown();
        String backupUrl = server.url("/api").toString();
        CountDownLatch retried = new CountDownLatch(1);
        HttpUtil.setHttpRetryCallback(new IHttpRetryCallback() {
            @Override
            public String getBackUpUrl(String originUrl) {
                // A backup URL is returned only for the failing URL; for any other URL the method
                // returns null.
                return failingUrl.equals(originUrl) ? backupUrl : null;
            }

            @Override
            public void onRetrySuccess(String originUrl) {
                retried.countDown();
            }

            @Override
            public void onRetryError(String originUrl, Exception e) {
            }

            @Override
            public void onOriginError(String originUrl, Exception e) {
            }
        });

        enqueueBean();
        BeanAnswer answer = new BeanAnswer();
        HttpUtil.httpReq(failingUrl, null, HttpUtil.HTTP_GET, answer);
        assertBean(answer.await());
        // onRetrySuccess must fire once the backup URL answers, and the bean delivered to the
        // callback comes from that backup server.
        assertTrue(retried.await(5, TimeUnit.SECONDS));
        assertEquals("/api", server.takeRequest().getPath());
    }

    @Test
    public void downloadFileWritesTheFileAndChecksTheMd5() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String url = server.url("/res.bin").toString();
        // One response is queued for each of the two downloads below.
        server.enqueue(new MockResponse().setBody("content"));
        server.enqueue(new MockResponse().setBody("content"));
        Object[] results = new Object[2];
        CountDownLatch done = new CountDownLatch(2);
        // The expected MD5 matches the body "content", so this download succeeds with the written
        // File.
        HttpUtil.downloadFile(url, new File(dir, "good.bin").getPath(), MD5Utils.getMd5StringNew("content"), callback(results, 0, done));
        // The expected MD5 here does not match the body, so the download fails with an IOException
        // and the partly written file is removed.
        HttpUtil.downloadFile(url, new File(dir, "bad.bin").getPath(), MD5Utils.getMd5StringNew("other"), callback(results, 1, done));
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals("content", new String(Files.readAllBytes(((File) results[0]).toPath())));
        assertTrue(results[1] instanceof IOException);
        assertFalse(new File(dir, "bad.bin").exists());
    }

    /**
     * Stores either the response body or the failure Throwable at the given index and counts the
     * latch down once per call.
     */
    private static <T> Callback<T> callback(Object[] results, int index, CountDownLatch done) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                results[index] = response.body();
                done.countDown();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                results[index] = t;
                done.countDown();
            }
        };
    }
}
