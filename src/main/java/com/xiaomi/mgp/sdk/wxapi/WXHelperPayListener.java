/*
 * Callback interface delivering a WeChat payment response to its listener.
 */
package com.xiaomi.mgp.sdk.wxapi;

import com.tencent.mm.opensdk.modelpay.PayResp;

public interface WXHelperPayListener {
    void onWXPayCompleted(PayResp response);
}
