/*
 * Stand-in for the base download network library (not served by any registry): keeps the
 * connection factory that the app hands it.
 */
package com.yy.mobile.http;

import com.yy.base.net.NetworkConnection;

public final class BaseNetwork {
    private static volatile NetworkConnection.Factory sConnectionFactory;

    private BaseNetwork() {
    }

    public static void setConnectionFactory(NetworkConnection.Factory factory) {
        sConnectionFactory = factory;
    }

    /** Marks a request made by this library. */
    public static class RequestTag {
    }
}
