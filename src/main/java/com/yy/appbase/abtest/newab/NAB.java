package com.yy.appbase.abtest.newab;

import com.yy.appbase.abtest.IAB;

import org.json.JSONObject;

/**
 * The groups of an experiment of the A/B test service.
 */
public enum NAB implements IAB {
    A, B, C, D, E;

    /**
     * Key of the group in an experiment's layer config, e.g. {"value":"B"}.
     */
    public static final String KEY_VALUE = "value";

    @Override
    public String getHiidoValue() {
        return name();
    }

    /**
     * @return the group that the layer config names, or null when it names none of them
     */
    public static NAB fromValue(JSONObject layerConfig) {
        return layerConfig == null ? null : of(layerConfig.optString(KEY_VALUE));
    }

    /**
     * @return the group of this name, or null
     */
    public static NAB of(String name) {
        for (NAB nab : values()) {
            if (nab.name().equals(name)) {
                return nab;
            }
        }
        return null;
    }
}
