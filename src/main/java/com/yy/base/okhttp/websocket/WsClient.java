package com.yy.base.okhttp.websocket;

/**
 * The app's websocket client. The connection itself is opened by the app's long-connection layer;
 * this keeps what the handshake needs: the headers creator and whether frames are gzipped.
 */
public final class WsClient {
    private static volatile HeadersCreator sHeadersCreator;
    private static volatile boolean sGzip;

    private WsClient() {
    }

    public static void setHeadersCreator(HeadersCreator creator, boolean gzip) {
        sHeadersCreator = creator;
        sGzip = gzip;
    }
}
