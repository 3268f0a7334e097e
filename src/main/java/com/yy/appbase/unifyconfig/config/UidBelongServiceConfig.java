/*
 * Parses the UID_BELONG_SERVICE section into an array of uid ranges, and countryCode finds a uid's
 * country by a linear scan. parseConfig replaces the whole array in one volatile write.
 */
package com.yy.appbase.unifyconfig.config;

import com.yy.appbase.unifyconfig.BssCode;
import com.yy.base.logger.MLog;
import com.yy.base.utils.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which country's service each uid belongs to, by uid range:
 * {"ranges": [{"start": 1, "end": 999, "country": "ID"}, ...]}.
 */
public class UidBelongServiceConfig extends AConfigData {
    private volatile JSONArray mRanges = new JSONArray();

    @Override
    public BssCode getBssCode() {
        return BssCode.UID_BELONG_SERVICE;
    }

    @Override
    public void parseConfig(String config) {
        mConfigContent = config;
        try {
            JSONArray ranges = JsonParser.obtainJSONObject(config).optJSONArray("ranges");
            // A section without "ranges" empties the list; a JSONException leaves the previous
            // list in place.
            mRanges = ranges != null ? ranges : new JSONArray();
        } catch (JSONException e) {
            MLog.error("UidBelongServiceConfig", e);
        }
    }

    /** The country of the first range that holds uid, or "". */
    public String countryCode(long uid) {
        JSONArray ranges = mRanges;
        for (int i = 0; i < ranges.length(); i++) {
            JSONObject range = ranges.optJSONObject(i);
            // Both ends are inclusive and a missing start or end reads as 0; for example, a range
            // with start 1 and end 999 matches 1 and 999 but not 1000.
            if (range != null && uid >= range.optLong("start") && uid <= range.optLong("end")) {
                return range.optString("country");
            }
        }
        return "";
    }
}
