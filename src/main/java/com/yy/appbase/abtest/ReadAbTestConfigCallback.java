package com.yy.appbase.abtest;

/**
 * Told once the stored experiment groups have been read back.
 */
public interface ReadAbTestConfigCallback {
    void onReadFinish();
}
