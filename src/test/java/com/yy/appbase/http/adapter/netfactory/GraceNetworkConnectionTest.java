/*
 * Checks the NetworkConnection that DownloadNetworkFactory creates. Request headers and the method
 * are set and can be read back before execute(). The code, headers, length and body stream are
 * then read from the returned Connected. The second test builds a GraceNetworkConnection directly
 * to check what its response getters do before any request has run.
 */
package com.yy.appbase.http.adapter.netfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.yy.base.env.RuntimeContext;
import com.yy.base.net.NetworkConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GraceNetworkConnectionTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void executeGetReadsCodeHeadersLengthAndStream() throws Exception {
        server.enqueue(new MockResponse().setHeader("X-Part", "first").setBody("hello"));
        String url = server.url("/file.bin").toString();
        NetworkConnection connection = DownloadNetworkFactory.sDownloadNetworkFactory().create(url);
        // The Range header is checked both locally through getRequestProperty and, after execute,
        // on the request the server recorded.
        connection.addHeader("Range", "bytes=0-");
        assertTrue(connection.setRequestMethod("GET"));
        assertEquals("bytes=0-", connection.getRequestProperty("Range"));
        // host() returns only the host part of the URL, compared here with the server's host.
        assertEquals(server.url("/").host(), connection.host());

        NetworkConnection.Connected connected = connection.execute();
        assertEquals(200, connected.getResponseCode());
        assertEquals("first", connected.getResponseHeaderField("X-Part"));
        // The body "hello" is five bytes long, so the reported content length is 5.
        assertEquals(5, connected.getContentLength());
        try (InputStream in = connected.getInputStream()) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));

        // After release the response headers are gone, so getResponseHeaderFields returns null.
        connected.release();
        assertNull(connected.getResponseHeaderFields());
    }

    @Test
    public void responseIsUnreadableBeforeExecute() {
        // Built directly with null as its second argument and used through its Connected interface
        // without ever calling execute.
        NetworkConnection.Connected connection = new GraceNetworkConnection(server.url("/").toString(), null);
        // Before execute, a header lookup returns null, while getResponseCode throws an
        // IOException.
        assertNull(connection.getResponseHeaderField("X-Part"));
        try {
            connection.getResponseCode();
            fail("no response before execute");
        } catch (IOException expected) {
            // the response getters need execute() first
        }
    }
}
