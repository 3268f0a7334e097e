package com.yy.appbase.util;

import com.yy.base.logger.MLog;

/**
 * Reports that an optional function of the app did its work.
 */
public final class FunctionReporter {
    private static final String TAG = "FunctionReporter";

    private FunctionReporter() {
    }

    public static void statFunctionWorked(String function) {
        MLog.info(TAG, "function worked: %s", function);
    }
}
