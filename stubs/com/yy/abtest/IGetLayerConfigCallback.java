/*
 * Stand-in for the A/B test SDK's answer to a layer look-up (no registry serves the SDK).
 */
package com.yy.abtest;

import org.json.JSONObject;

public interface IGetLayerConfigCallback {
    /**
     * @param json the layer's config, null when it has none or the look-up failed
     * @param error a {@link StateCode} ordinal
     */
    void onCallback(JSONObject json, int error);
}
