/*
 * Routes WeChat Open SDK results from a host activity to listeners registered on MiGameSdk. The
 * activity forwards its onCreate and onNewIntent here, and these pass its intent to the SDK's
 * IWXAPI together with the activity's event handler. onResp takes a response the handler received,
 * rebuilds a pay or login result and notifies the matching listener. onCreate must run before
 * onNewIntent, because only onCreate fetches the IWXAPI. One shared instance keeps the set of pay
 * orders already reported.
 */
package com.xiaomi.mgp.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.mgp.sdk.MiGameSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调处理类
 */
public class WXHelperUtil {
    private static WXHelperUtil mInstance;
    /**
     * Keys are prepayIds already passed to the pay listener and the value is only a placeholder.
     * Entries are never removed, so each order is reported at most once while this instance lives.
     */
    private Map<String, Integer> mHasCallbackPayOrder = new HashMap<String, Integer>();

    private IWXAPI iwxapi;
    /**
     * Takes the class lock on every call, not only when creating the instance.
     */
    public static WXHelperUtil getInstance() {
        synchronized (WXHelperUtil.class) {
            if (null == mInstance) {
                mInstance = new WXHelperUtil();
            }
        }
        return mInstance;
    }

    public void onCreate(Activity activity,IWXAPIEventHandler iwxapiEventHandler) {
        Log.d("MiGameSDK", "WXHelperActivity onCreate");
        try {
            iwxapi = MiGameSdk.getInstance().getIwxapi();
            // A failure here, such as a null IWXAPI from the SDK, is printed and swallowed, which
            // can leave iwxapi null for a later onNewIntent.
            iwxapi.handleIntent(activity.getIntent(), iwxapiEventHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onNewIntent(Activity activity,Intent intent,IWXAPIEventHandler iwxapiEventHandler) {
        // Replacing the activity's intent first means onResp later reads its extras from this
        // newer intent.
        activity.setIntent(intent);
        iwxapi.handleIntent(activity.getIntent(), iwxapiEventHandler);
    }

    private Bundle bundle;
    /**
     * Any type other than COMMAND_PAY_BY_WX is handled as a login response. Both kinds are rebuilt from the intent
     * extras, not from resp. A response is dropped if no listener is registered, and the activity
     * finishes in every case.
     */
    public void onResp(Activity activity, BaseResp resp) {
        bundle = activity.getIntent().getExtras();
        // pay response
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXHelperPayListener wxHandlerPay = MiGameSdk.getInstance().getWxHelperPayListener();
            if (wxHandlerPay != null) {
                PayResp payResp = new PayResp(bundle);
                // HashMap accepts a null key, so responses without a prepayId are reported only
                // once in total.
                if (!mHasCallbackPayOrder.containsKey(payResp.prepayId)) {
                    wxHandlerPay.onWXPayCompleted(payResp);
                    // The order is recorded only after the listener returns, so if the listener
                    // throws, a later delivery of the same order reports it again.
                    mHasCallbackPayOrder.put(payResp.prepayId, 0);
                    Log.d("MiGameSDK", "order first time callback ,id is`" + payResp.prepayId);
                } else {
                    Log.d("MiGameSDK", "order has been callback id is " + payResp.prepayId);
                }
            }
        } else {
            WXHelperUserListener wxHandlerUser = MiGameSdk.getInstance().getWxHelperUserListener();
            if (wxHandlerUser != null) {
                // Unlike payments, login responses get no duplicate check.
                SendAuth.Resp authResp = new SendAuth.Resp(bundle);
                wxHandlerUser.onWXLoginCompleted(authResp);
            }
        }
        activity.finish();
    }
}
