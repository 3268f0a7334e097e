package com.yy.appbase.http.adapter.netfactory.config;

import com.yy.base.okhttp.GraceWrapper;
import com.yy.grace.networkinterceptor.ibigbossconfig.NetOnlineConfig;
import com.yy.grace.networkinterceptor.ibigbossconfig.TimeOutConfig;

/** The timeouts of image and download requests: the network config's, else the defaults. */
public final class TimeoutConfig {
    /**
     * Built once and shared. Used whenever the network config or its timeout part is absent.
     */
    private static final TimeOutConfig DEFAULT = new TimeOutConfig();

    private TimeoutConfig() {
    }

    public static TimeOutConfig getTimeOutConfig() {
        NetOnlineConfig config = GraceWrapper.getNetworkConfig();
        // The config is read on each call, so a later config is picked up.
        return config != null && config.timeout != null ? config.timeout : DEFAULT;
    }
}
