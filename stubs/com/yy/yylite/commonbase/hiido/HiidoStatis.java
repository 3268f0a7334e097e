/*
 * Stand-in for the analytics service (no registry serves it and its server can't be had): each
 * report is logged through MLog and the last ones are kept in memory.
 */
package com.yy.yylite.commonbase.hiido;

import com.yy.base.logger.MLog;
import com.yy.hiidostatis.api.StatisContent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class HiidoStatis {
    private static final String TAG = "HiidoStatis";
    private static final int KEPT_REPORTS = 100;
    private static final Deque<String> sRecentReports = new ArrayDeque<>();

    private HiidoStatis() {
    }

    public static void reportEvent(HiidoEvent event) {
        keep("event: " + event);
    }

    public static void reportContent(StatisContent content) {
        keep("content: " + content);
    }

    public static void reportAppMonitorReturnCode(String name, long code, String value) {
        keep("monitor: " + name + " code=" + code + " value=" + value);
    }

    /**
     * @return the last reports, oldest first
     */
    public static synchronized List<String> getRecentReports() {
        return new ArrayList<>(sRecentReports);
    }

    private static synchronized void keep(String report) {
        MLog.info(TAG, "%s", report);
        if (sRecentReports.size() == KEPT_REPORTS) {
            sRecentReports.removeFirst();
        }
        sRecentReports.addLast(report);
    }
}
