/*
 * Logs the function's name and sends it as one statistics event through HiidoStatis. The event has
 * fixed act and perftype fields and carries the name in sfield.
 */
package com.yy.appbase.util;

import com.yy.base.logger.MLog;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * Reports that an optional function of the app did its work.
 */
public final class FunctionReporter {
    private static final String TAG = "FunctionReporter";

    private FunctionReporter() {
    }

    public static void statFunctionWorked(String function) {
        MLog.info(TAG, "function worked: %s", function);
        // Each call builds its own StatisContent, so no two reports share fields.
        StatisContent content = new StatisContent();
        content.put("act", "hagoperf");
        content.put("perftype", "functionwork");
        content.put("sfield", function);
        HiidoStatis.reportContent(content);
    }
}
