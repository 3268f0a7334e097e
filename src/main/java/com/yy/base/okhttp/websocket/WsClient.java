package com.yy.base.okhttp.websocket;

/** The app's websocket client; the connection itself is opened by the app's long-connection layer. */
public final class WsClient {
    private WsClient() {
    }

    /**
     * Neither creator nor gzip is kept, so calling this has no effect.
     */
    public static void setHeadersCreator(HeadersCreator creator, boolean gzip) {
        // this module has no websocket to hand the headers to
    }
}
