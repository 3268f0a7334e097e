package com.yy.appbase.http.ws;

import com.yy.appbase.http.CommonHttpHeader;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;

/** Follows the network state for the long connection: on each change the X-Client-Net header is refreshed. */
public final class WsStatusDelegate {
    private static volatile boolean sInited;

    private WsStatusDelegate() {
    }

    /**
     * Synchronized together with the flag, so the listener is registered once however often init
     * runs.
     */
    public static synchronized void init() {
        if (sInited) {
            return;
        }
        sInited = true;
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_NETWORK_STATE_CHANGE, notification -> {
            // The notification's content is not read. The network type is asked for afresh on each
            // change.
            CommonHttpHeader.setNetTye(NetworkUtils.getNetworkType(RuntimeContext.sApplicationContext));
        });
    }
}
