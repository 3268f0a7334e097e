package com.yy.appbase.http.adapter.netfactory;

import com.yy.base.logger.MLog;

/** The quality record of CDN fetches (downloads, images, video), one log line each. */
public final class CDNMetric {
    private static final String TAG = "CDNMetric";

    private CDNMetric() {
    }

    /** code: "0" for success, else the error code. */
    public static void onMetric(String host, String remoteIp, long useTimeMs, String code, String bizType) {
        MLog.info(TAG, "host:%s ip:%s time:%d code:%s biz:%s", host, remoteIp, useTimeMs, code, bizType);
    }
}
