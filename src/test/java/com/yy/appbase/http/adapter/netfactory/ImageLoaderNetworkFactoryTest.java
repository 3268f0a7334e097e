/*
 * Checks image loading through ImageLoaderNetworkFactory, which sends Glide's requests over the
 * Grace stack. The first test loads a real PNG through ImageLoader and checks that common headers
 * arrive without the auth token. The second test switches the PERVDUP_IMAGE_REQ experiment to
 * group B. It runs two fetchers for the same URL on separate threads and expects a single server
 * request whose body both loads receive.
 */
package com.yy.appbase.http.adapter.netfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;

import com.yy.appbase.http.CommonHttpHeader;
import com.yy.appbase.http.HttpUtil;
import com.yy.base.env.RuntimeContext;
import com.yy.base.imageloader.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderNetworkFactoryTest {
    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        // HttpUtil.init and the token come first so the test can show the token is left off image
        // requests while common headers are still sent.
        HttpUtil.init();
        CommonHttpHeader.setAuthToken("token1");
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        // The experiment group is static, so it is cleared here to keep group B from affecting
        // other tests.
        NewABDefine.PERVDUP_IMAGE_REQ.setTest(null);
        server.shutdown();
    }

    @Test
    public void glideLoadsThePngThroughGraceWithoutTheToken() throws Exception {
        // The body is the decoded image bytes, sent with an image/png content type so Glide can
        // decode it.
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
            .setBody(new Buffer().write(Base64.getDecoder().decode(PNG))));
        Object[] result = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        ImageLoader.withBitmap(RuntimeEnvironment.getApplication(), server.url("/a.png").toString(),
            new ImageLoader.BitmapLoadListener() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    result[0] = bitmap;
                    done.countDown();
                }

                @Override
                public void onLoadFailed(Exception e) {
                    result[0] = e;
                    done.countDown();
                }
            }).load();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The assertion message prints the result, so a failure shows the exception passed to
        // onLoadFailed.
        assertTrue(String.valueOf(result[0]), result[0] instanceof Bitmap);
        assertEquals(1, ((Bitmap) result[0]).getWidth());
        RecordedRequest recorded = server.takeRequest();
        assertNull(recorded.getHeader(CommonHttpHeader.KEY_X_AUTH_TOKEN));
        assertEquals("android", recorded.getHeader("X-OsType"));
    }

    @Test
    public void groupBSharesOneRequestBetweenLoadsOfTheSameUrl() throws Exception {
        // Only group B is expected to hand out ImagePreventDuplicatorFetcher, which the loop below
        // checks.
        NewABDefine.PERVDUP_IMAGE_REQ.setTest(NAB.B);
        // The answer waits until the second load waits on the first one's request.
        CountDownLatch bothStarted = new CountDownLatch(1);
        // The dispatcher holds the single response until the latch opens, keeping the first
        // request in flight while the second load starts.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                bothStarted.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("image");
            }
        });
        GlideUrl url = new GlideUrl(server.url("/b.png").toString());
        ImageLoaderNetworkFactory factory = new ImageLoaderNetworkFactory();
        int[] sizes = new int[2];
        CountDownLatch done = new CountDownLatch(2);
        Thread second = null;
        for (int i = 0; i < 2; i++) {
            // Each pass builds a new fetcher for the same GlideUrl, with a 1x1 size and empty
            // options.
            DataFetcher<InputStream> fetcher = factory.buildLoadData(url, 1, 1, new Options()).fetcher;
            assertTrue(fetcher instanceof ImagePreventDuplicatorFetcher);
            int index = i;
            // Each load runs on its own thread because the second one is expected to block while
            // it waits for the first one's request.
            Thread load = new Thread(() -> fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
                @Override
                public void onDataReady(InputStream data) {
                    try {
                        sizes[index] = data.readAllBytes().length;
                    } catch (IOException ignored) {
                        // the size stays 0
                    }
                    done.countDown();
                }

                @Override
                public void onLoadFailed(@NonNull Exception e) {
                    done.countDown();
                }
            }));
            load.start();
            // On the first pass the loop waits until the server has received the request before
            // starting the second load, so the second load begins while the first is still in
            // flight.
            if (i == 0) {
                server.takeRequest(10, TimeUnit.SECONDS);
            }
            second = load;
        }
        // Polls for up to about five seconds until the second thread is WAITING, taken as the sign
        // that it is blocked on the shared request.
        for (int i = 0; i < 500 && second.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        // Releasing the latch lets the server answer the one outstanding request.
        bothStarted.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Both loads read the five-byte body "image", and the server saw one request, so the
        // second load reused the first one's response.
        assertEquals(5, sizes[0]);
        assertEquals(5, sizes[1]);
        assertEquals(1, server.getRequestCount());
    }
}
