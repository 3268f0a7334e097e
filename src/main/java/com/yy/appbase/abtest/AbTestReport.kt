package com.yy.appbase.abtest

import com.yy.appbase.extensions.report
import com.yy.yylite.commonbase.hiido.HiidoEvent

/**
 * Reports to the analytics service that the user met an experiment (its layer or scene).
 */
object AbTestReport {
    private const val EVENT_ID = "abtest_layer_report"

    fun report(abTestId: String) {
        HiidoEvent.obtain().eventId(EVENT_ID)
            .put("abtest_id", abTestId)
            .report()
    }
}
