package com.yy.appbase.envsetting.uriprovider;

import com.yy.appbase.envsetting.EnvSettingType;

/**
 * The service domain to use before the server has assigned a register host: the environment's
 * API host. One data centre serves every country.
 */
class DefaultServiceIdc {
    /**
     * Stays Product until init is called. It is volatile so that domain() called on another thread
     * sees the environment that was set.
     */
    private volatile EnvSettingType mEnv = EnvSettingType.Product;

    void init(EnvSettingType env) {
        mEnv = env;
    }

    /**
     * country is not used, so every country gets the same host. Any environment other than Dev or
     * Test gets the product API host.
     */
    String domain(String country) {
        if (mEnv == EnvSettingType.Dev) {
            return DebugDevUriProver.IKXD_API_HOST;
        }
        return mEnv == EnvSettingType.Test ? DebugTestUriProvider.IKXD_API_HOST : "https://api" + UriProvider.DEFAULT_MAIN_HOST_SUFFIX;
    }
}
