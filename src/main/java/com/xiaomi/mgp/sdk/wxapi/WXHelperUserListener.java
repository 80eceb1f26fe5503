/*
 * Callback interface delivering a WeChat login authorization response to its listener.
 */
package com.xiaomi.mgp.sdk.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface WXHelperUserListener {
    void onWXLoginCompleted(SendAuth.Resp response);
}
