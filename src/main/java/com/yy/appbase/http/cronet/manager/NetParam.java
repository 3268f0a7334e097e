package com.yy.appbase.http.cronet.manager;

/** Parameters of the network layer. */
public interface NetParam {
    /** Whether network statistics are collected. */
    boolean isNeedStatus();
}
