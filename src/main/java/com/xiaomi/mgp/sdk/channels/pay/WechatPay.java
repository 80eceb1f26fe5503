/*
 * Starts a WeChat payment for a game order and passes WeChat's completion callback on to a pay
 * presenter. init() hands this object to MiGameSdk as its WeChat pay listener. pay() fails at once
 * if the WeChat app is absent or the order extension lacks a field; otherwise it builds a PayReq
 * from the extension JSON and sends it through the SDK's shared IWXAPI. The outcome arrives later
 * through onWXPayCompleted, which reports to the presenter stored by the latest pay() call.
 */
package com.xiaomi.mgp.sdk.channels.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.wxapi.WXHelperPayListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPay implements MIPay, WXHelperPayListener{

    private Activity context;
    private MIContact.IPayPresenter payPresenter;

    @Override
    public void init(Activity context, SDKParams params) {
        MiGameSdk.getInstance().setWxHelperPayListener(this);
    }

    @Override
    public void refreshContext(Activity context) {
        this.context = context;
    }

    @Override
    public void queryProducts(Activity activity, List<String> productKeys, MIContact.IFetchFinishedListener listener) {

    }

    @Override
    public void pay(Activity context, MiGameOrder order, MIContact.IPayPresenter payPresenter) {
        this.context = context;
        // Kept in a field because the result comes back asynchronously through onWXPayCompleted,
        // not from this method.
        this.payPresenter = payPresenter;

        IWXAPI iwxapi = MiGameSdk.getInstance().getIwxapi();
        // Checked before parsing, so a missing app is reported with the not-installed message
        // rather than a generic failure.
        if(!iwxapi.isWXAppInstalled()){
            if(this.payPresenter != null){
                this.payPresenter.onPayFailed(
                        Constants.PAY_WEPAY,
                        ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_error_not_installed")
                );
            }

            return;
        }

        try {
            // All seven keys are required; getString throws on the first one missing, so an
            // extension without "sign", for example, sends no request and ends in onPayFailed with
            // "migame_pay_failed".
            JSONObject jsonMsg = new JSONObject(order.getExtension());
            PayReq req = new PayReq();

            req.appId = jsonMsg.getString("appid");
            req.prepayId = jsonMsg.getString("prepayid");
            req.nonceStr = jsonMsg.getString("noncestr");
            req.partnerId = jsonMsg.getString("partnerid");
            req.sign = jsonMsg.getString("sign");
            req.timeStamp = jsonMsg.getString("timestamp");
            // The JSON key "package" maps to packageValue because package is a reserved word in
            // Java.
            req.packageValue = jsonMsg.getString("package");
            iwxapi.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
            if (this.payPresenter != null) {
                this.payPresenter.onPayFailed(Constants.PAY_WEPAY, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_failed"));
            }
        }
    }

    @Override
    public void onWXPayCompleted(PayResp response){
        // Only these three codes reach the presenter; any other errCode passes through the switch
        // without a callback.
        switch (response.errCode){
            case BaseResp.ErrCode.ERR_OK:
                //充值成功
                this.payPresenter.onPaySuccess(Constants.PAY_WEPAY, new MIPayResult());
                break;
            case BaseResp.ErrCode.ERR_COMM:
                //充值失败
                this.payPresenter.onPayFailed(Constants.PAY_WEPAY, response.errStr);
                break;
            // A cancel is reported with the same generic failure string used for a malformed
            // order, so the presenter cannot tell the two apart by message.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                this.payPresenter.onPayFailed(
                        Constants.PAY_WEPAY,
                        ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_failed")
                );
                break;
        }
    }
}
