package com.yy.base.okhttp.stat;

/** The switch of the base library's network statistics, which the app sets. */
public final class NetStat {

    public interface OnNetStat {
        boolean isNeedStatus();
    }

    private NetStat() {
    }

    /**
     * The given callback is not kept or called.
     */
    public static void setOnNetStat(OnNetStat onNetStat) {
        // this module has no net-stat collector to switch
    }
}
