package com.xiaomi.mgp.sdk.migamesdk.code;

import org.json.JSONObject;

/**
 * Result of an HttpSender request, delivered on the thread that sent it.
 */
public interface HttpListener {
    void onSuccess(int code, JSONObject result, String desc);

    void onFailed(int code, String desc);
}
