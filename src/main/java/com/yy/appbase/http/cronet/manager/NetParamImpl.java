package com.yy.appbase.http.cronet.manager;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SystemUtils;

/**
 * Evaluated on every call, so the answer follows the current runtime flags.
 */
public class NetParamImpl implements NetParam {

    /** Statistics come from test and gray builds. */
    @Override
    public boolean isNeedStatus() {
        return SystemUtils.isShowEnvSetting() || RuntimeContext.isInGray();
    }
}
