/*
 * Runs an Alipay payment for a game order and reports the outcome to a pay presenter. pay() stores
 * the activity and presenter, then starts a new thread. That thread takes the "body" string from
 * the order's extension JSON, passes it to the Alipay SDK's PayTask.payV2, and posts the returned
 * map to payHandle. The handler wraps the map in AliResult and calls onPaySuccess or onPayFailed
 * on whichever presenter the field holds when the message is handled. A second pay() before the
 * first result arrives therefore redirects the first result to the newer presenter.
 */
package com.xiaomi.mgp.sdk.channels.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay implements MIPay{

    private Activity context;
    /**
     * Set by each pay() call and read later on the handler's thread, not on the payment thread.
     */
    private MIContact.IPayPresenter payPresenter;

    /**
     * Tag put on every result message; handleMessage does not check it, so any message sent to
     * payHandle is treated as a payment result.
     */
    private static final int SDK_PAY_FLAG = 1810;

    @SuppressLint("HandlerLeak")
    private Handler payHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the map returned by payV2.
            Map<String, String> payResult = (Map<String, String>)msg.obj;

            AliResult aliResult = new AliResult(payResult);

            aliResult.getResult();

            // TextUtils.equals tolerates null, so a missing status or a null result map goes to
            // the failure branch; only the exact string "9000" counts as success, and every other
            // status gets the same localized "migame_pay_failed" message.
            if(TextUtils.equals(aliResult.getResultStatus(), "9000")){
                payPresenter.onPaySuccess(Constants.PAY_ALIPAY, new MIPayResult());
            }else{
                payPresenter.onPayFailed(
                        Constants.PAY_ALIPAY,
                        ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_failed"));
            }

        }
    };


    @Override
    public void init(Activity context, SDKParams params) {
        Log.d("MiGameSDK", "alipay init success");
    }

    @Override
    public void refreshContext(Activity context) {
        this.context = context;
    }

    @Override
    public void queryProducts(Activity activity, List<String> productKeys, MIContact.IFetchFinishedListener listener) {

    }

    @Override
    public void pay(Activity context, final MiGameOrder order, MIContact.IPayPresenter payPresenter) {
        this.context = context;
        this.payPresenter = payPresenter;

        // payV2 blocks until the payment flow returns, so it runs on its own thread instead of the
        // caller's.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                String orderString = null;
                try {
                    JSONObject data = new JSONObject(order.getExtension());
                    // The extension must be a JSON object whose "body" field holds the order
                    // string Alipay expects.
                    orderString = data.getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PayTask alipay = new PayTask(context);
                // The second argument asks the SDK to show its own loading view while the payment
                // starts.
                Map<String, String> result = alipay.payV2(orderString, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result to the handler's thread instead of calling the presenter from
                // this worker thread.
                payHandle.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Pulls the three standard fields out of payV2's result map; keys other than "resultStatus",
     * "result" and "memo" are ignored, and a null map leaves all three fields null.
     */
    private static class AliResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AliResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            // For example {resultStatus=6001, memo=x} gives
            // "resultStatus={6001};memo={x};result={null}".
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        public String getResultStatus(){
            return this.resultStatus;
        }
        public String getMemo(){
            return this.memo;
        }
        public String getResult(){
            return this.result;
        }
    }
}
