/*
 * Parses the CUSTOMER_SERVICE_DOMAIN section, keeping only its "domain" string in the inherited
 * key/value store, where getDomain reads it back.
 */
package com.yy.appbase.unifyconfig.config;

import com.yy.appbase.unifyconfig.BssCode;
import com.yy.base.logger.MLog;
import com.yy.base.utils.json.JsonParser;

import org.json.JSONException;

/** The customer service page's base url: {"domain": "https://...?"}. */
public class CustomerServiceDomainConfig extends AConfigData {
    private static final String KEY_DOMAIN = "domain";

    @Override
    public BssCode getBssCode() {
        return BssCode.CUSTOMER_SERVICE_DOMAIN;
    }

    @Override
    public void parseConfig(String config) {
        mConfigContent = config;
        try {
            // A missing key stores nothing and a JSONException is only logged; the store is never
            // cleared, so getDomain keeps the last parsed domain, or returns the default empty
            // string if none was ever parsed.
            parseStringValueToKeysAndValues(JsonParser.obtainJSONObject(config), KEY_DOMAIN);
        } catch (JSONException e) {
            MLog.error("CustomerServiceDomainConfig", e);
        }
    }

    public String getDomain() {
        return getStringValue(KEY_DOMAIN);
    }
}
