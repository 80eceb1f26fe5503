/*
 * Two readers for files under the app's assets: one parses a Java properties file into a string
 * map, the other parses a whole file as one JSON object. Both print any exception's stack trace
 * rather than throwing it.
 */
package com.xiaomi.mgp.sdk.migamesdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Reads the SDK's config files from the app's assets. A missing or unreadable file gives an empty
 * result.
 */
public class PropertiesUtils {

    public static Map<String, String> obtainAssetsConfigs(Context context, String fileName) {
        Map<String, String> configs = new HashMap<>();
        // try-with-resources closes the asset stream on every path.
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            // The reader decodes the file as UTF-8 instead of the ISO-8859-1 that
            // Properties.load(InputStream) assumes, so non-Latin values are read correctly.
            properties.load(new InputStreamReader(in, "UTF-8"));
            // Copying starts only after load succeeds, so a parse error leaves the map empty
            // rather than half filled.
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configs;
    }

    public static JSONObject obtainAssetsPlugin(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The file must hold a JSON object; an array or malformed text throws JSONException
            // and ends in the empty object returned below.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
