package com.yy.base.logger.perf;

import com.yy.base.logger.MLog;

/**
 * The app's performance trace: each action is formatted and logged.
 */
public final class PerfActionLog {
    private static final String TAG = "PerfActionLog";

    private PerfActionLog() {
    }

    /**
     * Debug level, tag PerfActionLog; a trailing Throwable is logged with its stack.
     */
    public static void add(String format, Object... args) {
        MLog.debug(TAG, format, args);
    }
}
