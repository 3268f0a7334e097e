package com.yy.appbase.abtest.localab;

import com.yy.appbase.abtest.ABConfig;
import com.yy.appbase.abtest.ABType;
import com.yy.appbase.abtest.IAB;

/**
 * Experiments whose group is drawn on the device once and kept.
 */
public final class LocalABDefine {
    public static final ABConfig<IAB> KEY_LOGIN_PRE_CONNECT = new ABConfig<>("login_pre_connect", ABType.LOCAL);

    private LocalABDefine() {
    }
}
