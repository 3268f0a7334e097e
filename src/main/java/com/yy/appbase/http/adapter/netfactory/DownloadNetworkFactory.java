/*
 * Is the single factory through which the base network layer opens download connections; create
 * makes a new GraceNetworkConnection per url in Grace's download group and tags it with a new
 * BaseNetwork.RequestTag before handing it back.
 */
package com.yy.appbase.http.adapter.netfactory;

import com.yy.base.net.NetworkConnection;
import com.yy.grace.networkinterceptor.BizScenc;
import com.yy.mobile.http.BaseNetwork;

/** Makes the base network layer's download connections over Grace. */
public final class DownloadNetworkFactory implements NetworkConnection.Factory {
    private static final DownloadNetworkFactory sInstance = new DownloadNetworkFactory();

    private DownloadNetworkFactory() {
    }

    public static DownloadNetworkFactory sDownloadNetworkFactory() {
        return sInstance;
    }

    @Override
    public NetworkConnection create(String url) {
        GraceNetworkConnection connection = new GraceNetworkConnection(url, BizScenc.DOWNLOAD);
        connection.tag(new BaseNetwork.RequestTag());
        return connection;
    }
}
