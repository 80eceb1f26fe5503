package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keys and values shared by the bridge to the game's scripts.
 */
public class WDKey {
    public static final String TAG = "WDNativePlatform";

    /**
     * Sandbox builds log the analytics SDKs verbosely.
     */
    public static final boolean isSandBox = false;

    public static final String wdKeyVideoAdResult = "result";
    public static final String wdVideoAdSuccess = "success";

    /**
     * The top-level fields of a JSON object, or null when the text is not one.
     */
    public static Map<String, Object> jsonToMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.get(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
