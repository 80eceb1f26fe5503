package com.peldadex.sdk.utils;

import org.json.JSONObject;

/**
 * Reads a field that may be missing: null for a missing string, 0 for a missing number.
 */
public class JsonParseUtil {

    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }
}
