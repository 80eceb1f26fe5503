/*
 * Drives in-app payment on top of the pay plugins keyed by channel code. initialize hands each
 * plugin the current activity and SDK params, fetchChannelProducts and startPay delegate to one
 * plugin, and createOrder and queryOrder post to the server through HttpSender and relay the
 * outcome to the caller's listener. To confirm a payment, queryOrder first posts the receipt to
 * the validate URL for the Constants.PAY_GOOGLEPAY channel and then builds a signed order query;
 * the other listed channels go straight to the order query. A progress dialog built on the current
 * activity is shown during the order query step, and refreshContext rebuilds it when the activity
 * changes.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;
import com.xiaomi.mgp.sdk.util.ResourceHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MIPayProxy {
    /**
     * This counter is static, so every MIPayProxy instance shares one retry count. Each order query
     * starts it again from 0.
     */
    private static int counter = 0;
    /**
     * Loading dialog that cannot be cancelled, with a transparent window and a looping animation.
     * The private queryOrder shows it, and refreshContext replaces it because a Dialog belongs to
     * the activity it was created with.
     */
    private Dialog progressDialog;

    /**
     * Callback from initialize, which only ever passes Constants.INIT_SUCCESS with a localized
     * message.
     */
    public interface OnInitializeFinishedListener {
        void initializeFinished(int state, String msg);
    }
    /**
     * Callback from createOrder: ORDER_CREATE_SUCCESS carries the server result, and
     * ORDER_CREATE_FAILED carries a null extra.
     */
    public interface OnCreateOrderFinishedListener {
        void createOrderFininshed(int state, JSONObject extra, String msg);
    }
    /**
     * Callback from startPay: success carries the plugin's MIPayResult and a localized message,
     * and failure carries null and the plugin's own text.
     */
    public interface OnPayFinishedListener {
        void payFinished(int state, MIPayResult extra, String msg);
    }
    /**
     * Callback from queryOrder: ORDER_QUERY_SUCCESS and ORDER_QUERY_UNKNOWN carry the server
     * result, and ORDER_QUERY_FAILED carries null.
     */
    public interface OnQueryOrderFinishedListener {
        void queryOrderFinished(int state, JSONObject extra, String msg);
    }

    /**
     * The constructor replaces this initial empty map with the one from MiGameSdk's plugin params,
     * which initialize checks for null.
     */
    Map<Integer, MIPay> mChannels = new HashMap<>();
    /**
     * Activity handed to plugins for init, product queries and pay. initialize overwrites it with
     * MiGameSdk's context, and refreshContext sets it to the new activity.
     */
    Activity mContext;
    /**
     * Set only inside initialize's loop and passed to each plugin's init.
     */
    SDKParams mParams;

    /**
     * Builds the dialog right away, so this must run where views can be created. The layout must
     * contain p_base_loading, because the view lookup result is used without a check.
     */
    public MIPayProxy(Activity context) {
        this.mContext = context;
        mChannels = MiGameSdk.getInstance().getPluginParams().getPayPlugins();

        progressDialog = new Dialog(mContext, ResourceHelper.getResource(mContext, "R.style.migame_progress_dialog_theme"));
        progressDialog.setContentView(ResourceHelper.getIdentifier(mContext, "R.layout.migame_progress_dialog"));
        progressDialog.setCancelable(false);
        Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, ResourceHelper.getIdentifier(mContext, "R.anim.migame_anim_loading"));
        View loadingView = progressDialog.findViewById(ResourceHelper.getIdentifier(mContext, "R.id.p_base_loading"));
        loadingView.startAnimation(loadingAnimation);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * 初始化支付
     * @param initializeFinishedListener
     */
    public void initialize(Context context, OnInitializeFinishedListener initializeFinishedListener) {
        // With no plugin map, only a toast appears and the listener is not called.
        if (mChannels == null) {
            Toast.makeText(mContext, "please check the file [osdk_plugins.json]", Toast.LENGTH_SHORT).show();
            return;
        }
        // Context and params are reread from MiGameSdk on each pass, so every plugin gets the same
        // current values.
        Iterator<Integer> iterator = mChannels.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            mContext = MiGameSdk.getInstance().getContext();
            mParams = MiGameSdk.getInstance().getParams();
            mChannels.get(key).init(mContext, mParams);
        }
        // Success is reported once every plugin's init call returns; no per-plugin result is
        // checked.
        initializeFinishedListener.initializeFinished(Constants.INIT_SUCCESS, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_desc_init_completed"));
    }

    public void refreshContext(Activity context) {
        // A null activity is ignored. Otherwise the proxy, its progress dialog and every plugin
        // switch to the new activity.
        if (context == null) {
            return;
        }
        this.mContext = context;
        // The progress dialog is built again on the new activity, in whose window it is shown.
        progressDialog.dismiss();
        progressDialog = new Dialog(mContext, ResourceHelper.getResource(mContext, "R.style.migame_progress_dialog_theme"));
        progressDialog.setContentView(ResourceHelper.getIdentifier(mContext, "R.layout.migame_progress_dialog"));
        progressDialog.setCancelable(false);
        progressDialog.findViewById(ResourceHelper.getIdentifier(mContext, "R.id.p_base_loading"))
                .startAnimation(AnimationUtils.loadAnimation(mContext, ResourceHelper.getIdentifier(mContext, "R.anim.migame_anim_loading")));
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Plugins learn of the new activity only after the dialog has been rebuilt on it.
        Iterator<Integer> iterator = mChannels.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            mChannels.get(key).refreshContext(context);
        }
    }

    /**
     * 拉取商品列表
     * @param productCodes
     * @param productsFinishedListener
     */
    public void fetchChannelProducts(List<String> productCodes, MIContact.IFetchFinishedListener productsFinishedListener) {
        // Product lookup always uses the plugin stored under Constants.PAY_GOOGLEPAY, whichever
        // channels are configured.
        MIPay channel = mChannels.get(Constants.PAY_GOOGLEPAY);
        channel.queryProducts(mContext, productCodes, productsFinishedListener);
    }

    /**
     * 在服务端创建订单
     * @param context
     * @param params
     * @param createOrderFininshedListener
     */
    public void createOrder(Context context, JSONObject params, final OnCreateOrderFinishedListener createOrderFininshedListener) {
        // The caller's params are posted unchanged. The HTTP code is dropped, and only success or
        // failure is mapped onto ORDER_CREATE_* states.
        String url = UrlPath.getInstance().createOrder();
        HttpSender.sendSynPost(url, params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                createOrderFininshedListener.createOrderFininshed(Constants.ORDER_CREATE_SUCCESS, result, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                createOrderFininshedListener.createOrderFininshed(Constants.ORDER_CREATE_FAILED, null, msg);
            }
        });
    }

    /**
     * 启动支付（调用各支付渠道的调用API）
     * @param context
     * @param order
     * @param channelCode
     * @param payFinishedListener
     */
    public void startPay(Context context, MiGameOrder order, int channelCode, final OnPayFinishedListener payFinishedListener) {
        // The plugin is chosen by channelCode. Its callbacks are translated into ORDER_PAY_*
        // states, and the plugin's numeric code is dropped.
        MIPay channel = mChannels.get(channelCode);
        channel.pay(mContext, order, new MIContact.IPayPresenter() {
            @Override
            public void onPaySuccess(int code, MIPayResult extra) {
                // A localized success text from resources stands in for any message from the
                // plugin.
                payFinishedListener.payFinished(Constants.ORDER_PAY_SUCCESS, extra, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_desc_pay_success"));
            }

            @Override
            public void onPayFailed(int code, String extra) {
                payFinishedListener.payFinished(Constants.ORDER_PAY_FAILED, null, extra);
            }
        });
    }

    /**
     * 确认订单支付结果
     * @param context
     * @param channelCode
     * @param orderParams
     * @param queryOrderFinishedListener
     */
    public void queryOrder(Context context, int channelCode, JSONObject orderParams, OnQueryOrderFinishedListener queryOrderFinishedListener) {
        // Resetting the shared counter gives each confirmation a fresh retry budget for the
        // private queryOrder.
        counter = 0;
        // Channel codes not listed fall to default, and the listener is then never called.
        switch (channelCode) {
            case Constants.PAY_GOOGLEPAY:
                // For this channel the receipt is validated first, and only that step's success
                // leads on to the order query.
                String url = UrlPath.getInstance().validateReceipt();
                validateReceipt(channelCode, url, orderParams, queryOrderFinishedListener);
                break;
            case Constants.PAY_MIPAY:
            case Constants.PAY_WEPAY:
            case Constants.PAY_ALIPAY:
            case 12:
                url = UrlPath.getInstance().queryOrder();
                queryOrder(channelCode, url, orderParams, queryOrderFinishedListener);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the caller's orderParams to the validate URL. On success it sends a newly built,
     * signed query to the order query URL; on failure it reports ORDER_QUERY_FAILED before the
     * progress dialog has been shown.
     */
    private void validateReceipt(int channelCode, String url, JSONObject orderParams, OnQueryOrderFinishedListener queryOrderFinishedListener) {
        HttpSender.sendSynPost(url, orderParams, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                // The query body is new: appid from the SDK params, the stored userId, orderId
                // copied from the original params, the channel, a timestamp and a nonce.
                long appId = MiGameSdk.getInstance().getParams().getLong("appid");
                String userIdString = PreferencesUtils.getString(mContext, "userId");
                // An empty stored userId becomes 0. Empty is PreferencesUtils' default and also
                // what logout writes. Any other value must parse as a long.
                long userId = userIdString.equals("") ? 0 : Long.parseLong(userIdString);
                JSONObject params = new JSONObject();
                try {
                    params.put("appid", appId);
                    params.put("userId", userId);
                    params.put("orderId", orderParams.getString("orderId"));
                    params.put("channelId", channelCode);
                    params.put("timestamp", StampUtils.timestamp());
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
                    // encStr is called on the finished object after every field is set and before
                    // it is posted.
                    SignUtils.encStr(params);
                    queryOrder(channelCode, UrlPath.getInstance().queryOrder(), params, queryOrderFinishedListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                queryOrderFinishedListener.queryOrderFinished(Constants.ORDER_QUERY_FAILED, null, msg);
            }
        });
    }

    /**
     * Shows the dialog, posts the query and resolves it from the reply's state field. Each outcome
     * that reaches the listener from here also dismisses the dialog.
     */
    private void queryOrder(int channelCode, String url, JSONObject orderParams, OnQueryOrderFinishedListener queryOrderFinishedListener) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        HttpSender.sendSynPost(url, orderParams, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                try {
                    // A state of exactly 3 is reported as success together with the full result.
                    if (result.getInt("state") == 3) {
                        queryOrderFinishedListener.queryOrderFinished(Constants.ORDER_QUERY_SUCCESS, result, msg);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (counter < 3) {
                        queryOrder(channelCode, url, orderParams, queryOrderFinishedListener);
                        Log.d("MiGameSDK", "queryOrder counter--->" + counter);
                        counter++;
                    } else {
                        // When the counter has reached 3 and the state is still not 3, the result
                        // is passed on as ORDER_QUERY_UNKNOWN rather than as a failure.
                        queryOrderFinishedListener.queryOrderFinished(Constants.ORDER_QUERY_UNKNOWN, result, msg);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a state fails the query, as a transport failure does.
                    queryOrderFinishedListener.queryOrderFinished(Constants.ORDER_QUERY_FAILED, null, msg);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A transport failure reports state 0 with no result and dismisses the dialog.
                queryOrderFinishedListener.queryOrderFinished(Constants.ORDER_QUERY_FAILED, null, msg);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
