package com.yy.base.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.yy.base.logger.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers: org.json objects from text, and Gson for objects.
 */
public final class JsonParser {
    private static final String TAG = "JsonParser";
    /**
     * One Gson is shared by all calls, since a Gson instance keeps no per-call state.
     */
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    /**
     * @throws JSONException when the text is null or not a JSON object
     */
    public static JSONObject obtainJSONObject(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("json is null");
        }
        // This also throws for text that is valid JSON but not an object, such as an array.
        return new JSONObject(json);
    }

    public static JSONObject obtainJSONObject() {
        return new JSONObject();
    }

    /**
     * @return the object that Gson reads from the text, or null for empty or bad text
     */
    public static <T> T parseJsonObject(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Malformed text raises JsonSyntaxException, which is a JsonParseException, so it is
            // logged and becomes null.
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            MLog.error(TAG, e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        // A null obj gives the text "null".
        return GSON.toJson(obj);
    }
}
