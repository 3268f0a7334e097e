/*
 * Checks that GraceInterceptor stamps common headers on outgoing requests. The first test sends a
 * real call through GraceWrapper to a MockWebServer and reads the headers the server received. The
 * other tests call intercept directly on built requests with no network involved. These cover
 * leaving out the auth token for a third-party host, and the rule that a caller's own header
 * replaces the common one only when the request carries
 * CommonHttpHeader.NOT_REPLACE_CUSTOM_HEADER.
 */
package com.yy.appbase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yy.base.env.RuntimeContext;
import com.yy.base.okhttp.GraceWrapper;
import com.yy.grace.Request;
import com.yy.grace.Response;
import com.yy.grace.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GraceInterceptorTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        // The order matters: the application context must exist before HttpUtil.init, and the
        // token must be set before any request is sent so that "token1" can be asserted.
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        HttpUtil.init();
        CommonHttpHeader.setAuthToken("token1");
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * The empty braces create an anonymous subclass, so the ResponseBody type argument stays in
     * the class's generic signature at runtime instead of being erased.
     */
    private static Request.Builder<ResponseBody> request(String url) {
        return new Request.Builder<ResponseBody>() {
        }.url(url);
    }

    @Test
    public void requestToOurServiceCarriesCommonHeadersAndToken() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // The call runs synchronously, so the server has already recorded the request when
        // takeRequest runs below.
        Response<ResponseBody> response = GraceWrapper.getGrace().newCall(request(server.url("/uinfo").toString()).build()).execute();
        // Closing the body releases the response so the connection is not left open.
        response.body().close();

        RecordedRequest recorded = server.takeRequest();
        assertEquals("token1", recorded.getHeader(CommonHttpHeader.KEY_X_AUTH_TOKEN));
        assertEquals("android", recorded.getHeader("X-OsType"));
        assertEquals(CommonHttpHeader.getLang(), recorded.getHeader("X-Lang"));
        assertEquals("appbase", recorded.getHeader("X-App-Name"));
    }

    @Test
    public void thirdHostRequestGoesWithoutToken() {
        // The request goes to a host other than the app's service, so the token is expected to be
        // absent while common headers such as X-OsType are still added.
        Request<?> intercepted = new GraceInterceptor().intercept(request("https://media.tenor.com/a.gif").build());
        assertNull(intercepted.header(CommonHttpHeader.KEY_X_AUTH_TOKEN));
        assertEquals("android", intercepted.header("X-OsType"));
    }

    @Test
    public void callerHeaderIsKeptOnlyWhenTheRequestAsks() {
        GraceInterceptor interceptor = new GraceInterceptor();
        // The marker header asks that the caller's X-Lang be kept, so the result holds only "fr"
        // and the marker itself is stripped before sending.
        Request<?> kept = interceptor.intercept(request("https://api.example/a").addHeader("X-Lang", "fr")
            .addHeader(CommonHttpHeader.NOT_REPLACE_CUSTOM_HEADER, "1").build());
        assertEquals(Collections.singletonList("fr"), kept.headers().toMultimap().get("X-Lang"));
        assertNull(kept.header(CommonHttpHeader.NOT_REPLACE_CUSTOM_HEADER));

        // Without the marker, the interceptor adds its own X-Lang beside the caller's "fr",
        // leaving two values under that name.
        Request<?> added = interceptor.intercept(request("https://api.example/a").addHeader("X-Lang", "fr").build());
        assertEquals(2, added.headers().toMultimap().get("X-Lang").size());
    }
}
