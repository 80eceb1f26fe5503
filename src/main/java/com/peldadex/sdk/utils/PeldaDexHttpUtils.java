/*
 * Builds and sends the SDK's GET requests to the aggregator server. addBaseParam puts the app id
 * from the SDK params and the current channel into a caller's map. httpGet then copies and sorts
 * that map, optionally signs it with the app key, URL-encodes it onto the url and returns the
 * response body as UTF-8 text. Both methods read from PeldaDexSDK.getInstance().
 */
package com.peldadex.sdk.utils;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to the aggregator server. Blocking: call from a worker thread.
 */
public class PeldaDexHttpUtils {

    /**
     * Overwrites any appID or channelID already in params, so the map passed in must accept put.
     */
    public static void addBaseParam(Map<String, String> params) {
        params.put("appID", PeldaDexSDK.getInstance().getSDKParams().getString("PeldaDex_AppID"));
        params.put("channelID", String.valueOf(PeldaDexSDK.getInstance().getCurrChannel()));
    }

    /**
     * GETs url with the params URL-encoded; params without a value are left out. With sign, "sign" is added: the MD5 of the params as
     * key=value, keys sorted, joined with "&", followed by the app key. Returns the body, or null
     * when the request fails.
     */
    public static String httpGet(String url, Map<String, String> params, boolean sign) {
        // The TreeMap copy leaves the caller's map untouched and orders keys by natural String
        // order, which both the signed text and the URL follow. The copy is made outside the try,
        // so a null key throws NullPointerException to the caller instead of returning null.
        Map<String, String> sorted = new TreeMap<>(params);
        // Drops entries whose value is null, so they are neither signed nor sent; empty strings
        // stay.
        sorted.values().removeAll(Collections.singleton(null));
        // Raw, unencoded text that the sign is computed over; for example {channelID=3, appID=a b}
        // gives "appID=a b&channelID=3".
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        HttpURLConnection connection = null;
        try {
            if (sign) {
                String appKey = PeldaDexSDK.getInstance().getSDKParams().getString("PeldaDex_AppKey");
                // The app key is appended with no separator and the MD5 is added as one more key.
                // Since "sign" sorts after "appID" and "channelID", the example URL ends
                // "&channelID=3&sign=<md5>". With no params the sign is the MD5 of the app key
                // alone.
                sorted.put("sign", MD5.getMD5((query + appKey).getBytes("UTF-8")));
            }
            StringBuilder encoded = new StringBuilder();
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                // The first pair gets '?' and the rest get '&'. Values are encoded here but keys
                // are not. With no params and no sign nothing is appended, and url is requested as
                // it is.
                encoded.append(encoded.length() > 0 ? '&' : '?').append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url + encoded).openConnection();
            // Both timeouts are 10 s; a timeout surfaces as an exception and ends in the catch,
            // which returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, including other 2xx codes, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("PeldaDexSDK", "http get " + url + " failed: " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole body is buffered in memory before it is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("PeldaDexSDK", "http get " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
