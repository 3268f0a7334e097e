package com.yy.appbase.abtest;

import org.json.JSONObject;

/**
 * Answers a look-up of an experiment's layer config.
 */
public interface IGetABTestCallback {
    void onCallback(JSONObject json, int code);
}
