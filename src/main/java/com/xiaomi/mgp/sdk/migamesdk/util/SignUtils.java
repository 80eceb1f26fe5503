/*
 * Mutates the caller's JSONObject in place, so every request field must be set before the call; a
 * field added afterwards is not covered by the stored sign.
 */
package com.xiaomi.mgp.sdk.migamesdk.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a request: "sign" is the MD5 (lower-case hex) of every other field as key=value, keys
 * sorted, joined with "&".
 */
public class SignUtils {

    public static void encStr(JSONObject object) throws JSONException {
        // Dropping any previous sign first keeps a re-signed object from hashing its own old
        // signature.
        object.remove("sign");
        List<String> keys = new ArrayList<>();
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(object.get(key));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 prints a byte of -1 as ff rather than a sign-extended value.
                sign.append(String.format("%02x", b & 0xff));
            }
            object.put("sign", sign.toString());
        } catch (Exception e) {
            // Any digest or encoding failure reaches callers as JSONException, the one checked
            // type this method declares.
            throw new JSONException(e.toString());
        }
    }
}
