package com.yy.base.okhttp.stat;

/**
 * The switch of the base library's network statistics: the app sets the supplier that tells
 * whether they are collected.
 */
public final class NetStat {

    public interface OnNetStat {
        boolean isNeedStatus();
    }

    private static volatile OnNetStat sOnNetStat;

    private NetStat() {
    }

    public static void setOnNetStat(OnNetStat onNetStat) {
        sOnNetStat = onNetStat;
    }
}
