/*
 * Reports connectivity from ConnectivityManager's active network and maps request exceptions to
 * error codes. isNetworkAvailable and getNetworkType both go through activeNetwork, so a missing
 * service or no active network reads as not connected. NET_* codes are zero or positive, while
 * ERR_* codes run from -1 to -5.
 */
package com.yy.base.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public final class NetworkUtils {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    public static final int ERR_UNKNOWN = -1;
    public static final int ERR_TIMEOUT = -2;
    public static final int ERR_UNKNOWN_HOST = -3;
    public static final int ERR_CONNECT = -4;
    public static final int ERR_SSL = -5;

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service gives null, which both callers treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** {@link #NET_NONE}, {@link #NET_WIFI} or {@link #NET_MOBILE} (any other connected network). */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, not just cellular, is reported as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /** The error code of a failed request's exception. */
    public static int getErrorCodeByExc(Exception e) {
        // The checks use instanceof, so subclasses map too: an SSLHandshakeException gives
        // ERR_SSL. A null exception matches nothing and gives ERR_UNKNOWN.
        if (e instanceof SocketTimeoutException) {
            return ERR_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            return ERR_UNKNOWN_HOST;
        } else if (e instanceof ConnectException) {
            return ERR_CONNECT;
        }
        return e instanceof SSLException ? ERR_SSL : ERR_UNKNOWN;
    }

    /** Notes whether the long connection (websocket) is up. */
    public static void updateWsConnect(boolean connected) {
        // this module has no websocket whose state is kept
    }
}
