/*
 * Passes info-level messages straight to MLog under the caller's tag.
 */
package com.yy.appbase.http.utils;

import com.yy.base.logger.MLog;

public final class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        MLog.info(tag, msg);
    }
}
