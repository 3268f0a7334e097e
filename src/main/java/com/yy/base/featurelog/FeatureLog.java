package com.yy.base.featurelog;

import com.yy.base.logger.MLog;

/**
 * Logs of a feature ("FT..." tags) through MLog.
 */
public final class FeatureLog {

    private FeatureLog() {
    }

    /**
     * Works as in MLog: String.format arguments, and a trailing Throwable is logged with its
     * stack.
     */
    public static void i(String tag, String format, Object... args) {
        MLog.info(tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        MLog.error(tag, format, args);
    }
}
