/*
 * Stand-in for the A/B test SDK's listener of one layer's config (no registry serves the SDK).
 */
package com.yy.abtest;

import org.json.JSONObject;

public interface IConfigChangedCallback {
    /**
     * @param json the layer's config, null when it has none
     * @param errorCode a {@link StateCode} ordinal
     */
    void onCallback(JSONObject json, int errorCode);
}
