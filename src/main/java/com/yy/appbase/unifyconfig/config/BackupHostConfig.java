package com.yy.appbase.unifyconfig.config;

import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.base.logger.MLog;
import com.yy.base.utils.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** The hosts delivered for the SDKs the app uses, by SDK name: {"AbTest": "https://..."}. */
public class BackupHostConfig extends AConfigData {

    @Override
    public BssCode getBssCode() {
        return BssCode.BACKUP_HOST;
    }

    @Override
    public void parseConfig(String config) {
        // The raw text is kept even if the parse below fails.
        mConfigContent = config;
        try {
            JSONObject json = JsonParser.obtainJSONObject(config);
            // A JSONException on one key ends the loop. Keys read before it stay stored.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                parseStringValueToKeysAndValues(json, keys.next());
            }
        } catch (JSONException e) {
            MLog.error("BackupHostConfig", e);
        }
    }

    /** The delivered host of the SDK, or "" when none was delivered. */
    public static String getOurSDKURI(String key) {
        AConfigData data = UnifyConfig.INSTANCE.getConfigData(BssCode.BACKUP_HOST);
        // Returns "" when the section has not arrived or does not have the key.
        return data instanceof BackupHostConfig ? data.getStringValue(key) : "";
    }
}
