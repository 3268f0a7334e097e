package com.yy.appbase.unifyconfig.config;

import com.yy.appbase.unifyconfig.BssCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One section of the unified remote config. A section parses its JSON text, often into the
 * key/value store here, from which its getters read.
 */
public abstract class AConfigData {
    /**
     * The last config text handed to the section.
     */
    protected String mConfigContent;
    /**
     * Values are never cleared. A key missing from a later config keeps the value it was given
     * before.
     */
    private final Map<String, Object> mKeysAndValues = new ConcurrentHashMap<>();

    public abstract BssCode getBssCode();

    public abstract void parseConfig(String config);

    /**
     * @return true when the raw text may be dropped once parsed
     */
    public boolean recycleAfterParse() {
        return false;
    }

    protected void parseBoolValueToKeysAndValues(JSONObject jo, String key) throws JSONException {
        if (jo.has(key)) {
            // If the value has a different type, getBoolean throws JSONException and the parse
            // stops at this key.
            mKeysAndValues.put(key, jo.getBoolean(key));
        }
    }

    protected void parseIntValueToKeysAndValues(JSONObject jo, String key) throws JSONException {
        if (jo.has(key)) {
            mKeysAndValues.put(key, jo.getInt(key));
        }
    }

    protected void parseStringValueToKeysAndValues(JSONObject jo, String key) throws JSONException {
        if (jo.has(key)) {
            mKeysAndValues.put(key, jo.getString(key));
        }
    }

    public boolean containsKey(String key) {
        return mKeysAndValues.containsKey(key);
    }

    public boolean getBoolValue(String key, boolean defaultValue) {
        Object value = mKeysAndValues.get(key);
        // If the value is missing or stored under another type, the default is returned.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getIntValue(String key, int defaultValue) {
        Object value = mKeysAndValues.get(key);
        // Only an Integer counts. A value stored by another parser, such as a Boolean, gives the
        // default.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getStringValue(String key) {
        // The default is "", so callers cannot tell a missing key from an empty value.
        return getStringValue(key, "");
    }

    public String getStringValue(String key, String defaultValue) {
        Object value = mKeysAndValues.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
