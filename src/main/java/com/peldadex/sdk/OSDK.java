/*
 * Bridges PeldaDexSDK and the MIPlatform SDK through one lazily created singleton. The public
 * methods forward login, account, payment, subscription and product requests to MIPlatform.
 * initSDK registers three things: an MIListener that turns MIPlatform result codes into
 * PeldaDexSDK onResult, onLogout, onLoginResult and onFetchProductsResult calls; an
 * IXMGameSDKListener that carries PeldaDexSDK auth and bind results back to MIPlatform's visitor
 * listeners; and an activity callback that forwards lifecycle events to MiGameSdk. Both listeners
 * share state through fields: sState, mSdkUserID, the pending acquire-account listener and the two
 * visitor listeners. Only initSDK installs these callbacks, so login and pay results reach
 * PeldaDexSDK only after it has run.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.MiGameCode;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.MIProductDetails;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.dialog.TouristPromptDialog;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.xiaomi.mgp.sdk.util.ResourceHelper;
import com.peldadex.sdk.verify.UToken;
import com.peldadex.sdk.wx.WxCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the MIPlatform SDK to PeldaDexSDK by translating its callback codes into PeldaDexSDK result
 * codes and listener calls.
 */
public class OSDK {
    /**
     * Created on the first getInstance call; the listeners registered in initSDK read and write
     * the fields below on this one object.
     */
    private static OSDK mInstance;

    /**
     * Keep the declaration order ascending. acquireAccountMessage compares ordinal() against
     * StateIniting to decide whether init is needed.
     */
    enum SDKState {
        StateDefault, StateIniting, StateInited,
        StateLogin, StateLogined
    }

    /**
     * Platform user ID taken from the last successful token in onAuthResult; it stays empty until
     * then and is the ID that onVisitorBindCallback passes to bindTouristLogin.
     */
    private String mSdkUserID = "";
    // 当前状态
    private SDKState sState = SDKState.StateDefault;

    /**
     * Set by acquireAccountMessage and cleared by the next login success or failure callback;
     * while it is set, a successful login goes to this listener instead of
     * PeldaDexSDK.onLoginResult.
     */
    private IAcquireAccountListener mAcquireAccountListener;
    /**
     * Saved by onVisitorBindCallback; acquireAccountMessage returns it once as sid/token JSON and
     * then nulls it, so a second call falls through to autoBindUser.
     */
    private MIUserInfo mMiUserInfo;

    /**
     * Pending visitor-login reply, answered at most once by whichever fires first: onAuthResult
     * (tourist tokens only) or onLoginResult. It is cleared after answering.
     */
    private MIContact.OnVisitorLoginListener mOnVisitorLoginListener;
    /**
     * Pending visitor-bind reply, answered and then cleared in onTouristBindCompleted.
     */
    private MIContact.OnVisitorBindListener mOnVisitorBindListener;

    public static OSDK getInstance() {
        if (mInstance == null) {
            mInstance = new OSDK();
        }

        return mInstance;
    }

    // 登录
    public void login() {
        MIPlatform.getInstance().login();
    }

    // 注销
    public void logout() {
        MIPlatform.getInstance().logout(PeldaDexSDK.getInstance().getContext());
    }

    // 自定义登录
    public void loginCustom(String type) {
        // type must be a decimal integer string, or Integer.parseInt throws NumberFormatException
        // before MIPlatform is called.
        MIPlatform.getInstance().login(PeldaDexSDK.getInstance().getContext(), Integer.parseInt(type));
    }

    // 打开用户中心
    public void openUserCenter() {
        MIPlatform.getInstance().openUserCenter(PeldaDexSDK.getInstance().getContext());
    }

    // 初始化SDK
    public void initSDK(Activity activity) {
        // Set before the asynchronous init so that acquireAccountMessage starts no second init
        // meanwhile. onInitResult later moves the state to StateInited, or back to StateDefault on
        // failure so that a later acquireAccountMessage retries.
        sState = SDKState.StateIniting;

        MIPlatform.getInstance().init(activity, new MIListener() {
            @Override
            public void onInitResult(int code, String message) {
                // Success reports code 1, and both failure codes report 2 with the same message;
                // any other code changes neither the state nor the listeners.
                switch (code) {
                case MiGameCode.CODE_INIT_SUCCESS:
                    sState = SDKState.StateInited;
                    PeldaDexSDK.getInstance().onResult(1, "init success");
                    break;
                case MiGameCode.CODE_INIT_FAILED:
                    sState = SDKState.StateDefault;
                    PeldaDexSDK.getInstance().onResult(2, "init failed");
                    break;
                case MiGameCode.CODE_NO_INIT:
                    sState = SDKState.StateDefault;
                    PeldaDexSDK.getInstance().onResult(2, "init failed");
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onLoginResult(int code, MIUserInfo userInfo) {
                // Login and account switch share one handler, so a switch result also goes to the
                // acquire-account listener or to PeldaDexSDK.onLoginResult.
                onSdkLoginResult(code, userInfo);
            }

            @Override
            public void onLogoutResult(int code, String message) {
                // 注销回调接口
                switch (code) {
                    // CODE_LOGOUT_OK maps to 8; cancel and every other code map to 9, each passing
                    // the platform message on.
                    case MiGameCode.CODE_LOGOUT_OK:
                        PeldaDexSDK.getInstance().onLogout(8, message);
                        break;
                    case MiGameCode.CODE_LOGOUT_CANCEL:
                        PeldaDexSDK.getInstance().onLogout(9, message);
                        break;
                    default:
                        PeldaDexSDK.getInstance().onLogout(9, message);
                        break;
                }
            }

            @Override
            public void onSwitchResult(int code, MIUserInfo userInfo) {
                onSdkLoginResult(code, userInfo);
            }

            private void onSdkLoginResult(int code, MIUserInfo info) {

                switch (code) {
                case MiGameCode.CODE_LOGIN_SUCCESS:
                    sState = SDKState.StateLogined;
                    // The ID is concatenated into text, so user ID 123 with token "abc" becomes
                    // {"sid":"123","token":"abc"}.
                    String userId = "" + info.getUserId();
                    String sessionId = info.getToken();
                    String loginResult = encodeLoginResult(userId, sessionId);

                    // 登录回调接口
                    try {
                        // A pending acquire-account request takes the result and is cleared, which
                        // skips both the tourist flag and onLoginResult. If that listener throws,
                        // the exception is printed and the login is reported nowhere else.
                        if (null != mAcquireAccountListener) {
                            // 由获取账号接口发起的登录，结果交给该监听
                            mAcquireAccountListener.onAcquireAccountResult(loginResult);
                            mAcquireAccountListener = null;
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // 非主动调起的登录按已有账号登录处理，不是游客
                    PeldaDexSDK.getInstance().setSdkIsTouristAccount(false);
                    PeldaDexSDK.getInstance().onLoginResult(loginResult);
                    break;
                case MiGameCode.CODE_LOGIN_FAILED:
                    // Failure puts the state back to StateInited so login can be tried again. A
                    // pending acquire-account listener is dropped without being called, and
                    // onResult(5) is sent only when none is pending.
                    sState = SDKState.StateInited;

                    try {
                        if (null != mAcquireAccountListener) {
                            mAcquireAccountListener = null;
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // 登录回调接口
                    PeldaDexSDK.getInstance().onResult(5, "login failed.code:" + code);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPayResult(int code, MIPayInfo payInfo) {
                switch (code) {
                // Success reports 10 and failure 11, each with the order ID as the message; other
                // codes are ignored.
                case MiGameCode.CODE_PAY_SUCCESS:
                    // 购买成功操作
                    PeldaDexSDK.getInstance().onResult(10, "" + payInfo.getOrderId());
                    break;
                case MiGameCode.CODE_PAY_FAILED:
                    // 购买取消操作
                    PeldaDexSDK.getInstance().onResult(11, "" + payInfo.getOrderId());
                    break;
                default:
                    break;
                }
            }

            // 订阅结果回调
            @Override
            public void onSubscribeResult(int code, String message) {
                switch (code) {
                // Maps to 1010 success, 1011 failure and 1014 unknown; the platform message is not
                // passed on.
                case MiGameCode.CODE_SUBSCRIBE_SUCCESS:
                    // 订阅成功
                    PeldaDexSDK.getInstance().onResult(1010, "subscribe success");
                    break;
                case MiGameCode.CODE_SUBSCRIBE_FAILED:
                    // 订阅失败
                    PeldaDexSDK.getInstance().onResult(1011, "subscribe failed");
                    break;
                case MiGameCode.CODE_SUBSCRIBE_UNKNOWN:
                    // 订阅未知
                    PeldaDexSDK.getInstance().onResult(1014, "subscribe state unknown");
                    break;
                default:
                    break;
                }
            }

            // 取消订阅回调
            @Override
            public void onUnsubscribeResult(int code, String message) {
                switch (code) {
                // Maps to 1012 and 1013; any other code reports nothing.
                case MiGameCode.CODE_UNSUBSCRIBE_SUCCESS:
                    // 取消订阅成功
                    PeldaDexSDK.getInstance().onResult(1012, "unsubscribe success");
                    break;
                case MiGameCode.CODE_UNSUBSCRIBE_FAILED:
                    // 取消订阅失败
                    PeldaDexSDK.getInstance().onResult(1013, "unsubscribe failed");
                    break;
                default:
                    break;
                }
            }

            // 获取商品详情结果回调
            @Override
            public void onFetchProductsResult(int code, Map<String, MIProductDetails> infos) {
                // A fresh map is made for each callback, so failure (1016) hands PeldaDexSDK an
                // empty map.
                Map<String, PeldaDexProduct> products = new HashMap<String, PeldaDexProduct>();
                switch (code) {
                case MiGameCode.CODE_FETCH_PRODUCT_FAILED:
                    PeldaDexSDK.getInstance().onFetchProductsResult(1016, products);
                    break;
                case MiGameCode.CODE_FETCH_PRODUCT_SUCCESS:
                    // Each MIProductDetails is copied field by field into a PeldaDexProduct under
                    // the same key; for ids A and B the result is a two-entry map reported as
                    // 1015.
                    for (Map.Entry<String, MIProductDetails> entry : infos.entrySet()) {
                        PeldaDexProduct info = new PeldaDexProduct();
                        info.setProductId(entry.getValue().getProductId());
                        info.setProductTitle(entry.getValue().getProductTitle());
                        info.setPriceFormatted(entry.getValue().getPriceFormatted());
                        info.setPriceAmount(entry.getValue().getPriceAmount());
                        info.setPriceCurrencyCode(entry.getValue().getPriceCurrencyCode());
                        products.put(entry.getKey(), info);
                    }

                    PeldaDexSDK.getInstance().onFetchProductsResult(1015, products);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onVisitorClickCallback(boolean hasInitOrLogined, MIContact.OnVisitorLoginListener listener) {
                // Saved before any dialog so that the IXMGameSDKListener's onAuthResult or
                // onLoginResult can answer it once tourist login completes.
                mOnVisitorLoginListener = listener;
                // The prompt appears only when this SDK parameter is present and true and
                // hasInitOrLogined is false; a missing (null) parameter or a true hasInitOrLogined
                // goes straight to touristLogin.
                Boolean isTouristPromptDialog = PeldaDexSDK.getInstance().getSDKParams()
                        .getBoolean("PeldaDex_TouristPromptDialog");
                if (isTouristPromptDialog != null && isTouristPromptDialog && !hasInitOrLogined) {
                    TouristPromptDialog dialog = new TouristPromptDialog(PeldaDexSDK.getInstance().getContext(),
                            ResourceHelper
                                    .getIdentifier(PeldaDexSDK.getInstance().getContext(), "R.style.peldadex_dialog_translucent"));
                    dialog.setOnButtonClickListener(new TouristPromptDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            PeldaDexPlatform.getInstance().touristLogin(PeldaDexSDK.getInstance().getContext());
                        }

                        @Override
                        public void onCancel() {
                            // Cancel reports code 5, the same code used for a failed login.
                            PeldaDexSDK.getInstance().onResult(5, "游客登录取消");
                        }
                    });
                    dialog.show();
                } else {
                    PeldaDexPlatform.getInstance().touristLogin(PeldaDexSDK.getInstance().getContext());
                }
            }

            @Override
            public void onVisitorBindCallback(int code, MIUserInfo userInfo,
                    MIContact.OnVisitorBindListener listener) {
                // Both are stored whatever the code: the user info for acquireAccountMessage and
                // the listener for onTouristBindCompleted. Only CODE_VISITOR_BIND_LOGIN_SUCCESS
                // starts the bind, using the user ID from the last successful onAuthResult.
                mMiUserInfo = userInfo;
                mOnVisitorBindListener = listener;
                if (code == MiGameCode.CODE_VISITOR_BIND_LOGIN_SUCCESS) {
                    // 立即绑定当前游客账号
                    Activity activity = PeldaDexSDK.getInstance().getContext();
                    PeldaDexPlatform.getInstance().bindTouristLogin(activity, mSdkUserID);
                }
            }

            @Override
            public void onBindResult(int code, MIUserInfo userInfo) {
                // 不需要显示的关注绑定事件
            }
        });

        // 设置微信登录的回调
        PeldaDexSDK.getInstance().setWxEntryActivityCallbacks(new WxCallback());

        // Receives PeldaDexSDK results that feed MIPlatform's visitor flows; callbacks not needed
        // for that are left empty.
        PeldaDexSDK.getInstance().addSDKListener(new IXMGameSDKListener() {

            @Override
            public void onTouristBindCompleted(UToken token) {
                if (null != mOnVisitorBindListener) {
                    // Passes the token's success flag and user ID, with the fixed message "bind
                    // success" whatever the flag.
                    mOnVisitorBindListener.onVisitorBindResult(token.isSuc(), token.getUserID() + "", "bind success");
                    mOnVisitorBindListener = null;
                }
            }

            @Override
            public void onCustomInitResult(String retStr) {

            }

            @Override
            public void onLogout(int type, String msg) {

            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {

            }

            @Override
            public void onPrivacyCallback(int code, String msg) {

            }

            @Override
            public void onResult(int code, String msg) {

            }

            @Override
            public void onRechargeCallback(int code, PeldaDexOrder orderInfo) {

            }

            @Override
            public void onFetchProductCallback(int code, Map<String, PeldaDexProduct> infos) {

            }

            @Override
            public void onAuthResult(UToken token) {
                Log.e("PeldaDexSDK", "OAuthResult callback data-->" + token);
                // A null or unsuccessful token leaves mSdkUserID and the visitor listener
                // untouched.
                if (null == token || !token.isSuc()) {
                    // 返回的不是有效用户，未登录
                    return;
                }

                mSdkUserID = token.getUserID();
                // 游客账号登录时，把结果交给游客登录监听
                if (token.isTouristAccount()) {
                    if (null != mOnVisitorLoginListener) {
                        mOnVisitorLoginListener.onVisitorLoginResult(token.isSuc(), token.getUserID());
                        mOnVisitorLoginListener = null;
                    }
                }
            }

            @Override
            public void onSinglePayResult(int code, PeldaDexOrder order) {

            }

            @Override
            public void onLoginResult(String result) {
                // 游客登录流程中，把登录结果交给游客登录监听
                if(null != mOnVisitorLoginListener){
                    // Always reports success and passes the whole login result string as the
                    // second argument, where onAuthResult passes a bare user ID.
                    mOnVisitorLoginListener.onVisitorLoginResult(true, result);
                    mOnVisitorLoginListener = null;
                }
            }

            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onSwitchAccount(String result) {

            }

            @Override
            public void onFirstTouristLogin() {

            }
        });

        // Each host activity event is forwarded unchanged to the matching MiGameSdk method.
        PeldaDexSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onDestroy() {
                MiGameSdk.getInstance().onDestroy();
            }

            @Override
            public void onStop() {
                MiGameSdk.getInstance().onStop();
            }

            @Override
            public void onResume() {
                MiGameSdk.getInstance().onResume();
            }

            @Override
            public void onPause() {
                MiGameSdk.getInstance().onPause();
            }

            @Override
            public void onStart() {
                MiGameSdk.getInstance().onStart();
            }
        });
    }

    // 切换账号
    public void switchLogin() {
        MIPlatform.getInstance().switchAccount();
    }

    // 支付
    public void pay(PayParams params) {
        MiGameOrder order = new MiGameOrder();

        order.setProductId(params.getProductId());
        order.setProductName(params.getProductName());
        order.setProductDesc(params.getProductDesc());
        // Quantity and money go to MiGameOrder as text.
        order.setQuantity(params.getBuyNum() + "");
        // The price is in major units and the order takes cents as text, so 6.0 becomes "600"; the
        // int cast drops any fraction left after multiplying.
        order.setMoney((int) (params.getPrice() * 100.0) + "");
        order.setCpOrderId(params.getOrderID());
        order.setCurrencyType(params.getCurrencyType());

        // 当前设定透传信息获取方式
        JSONObject extroInfo;
        String cp_user_info;
        // cp_user_info from the extension JSON becomes the order's pass-through field. If the
        // extension is not valid JSON, the error is printed and the order is still sent without
        // that field.
        try {
            extroInfo = new JSONObject(params.getExtension());
            cp_user_info = JsonParseUtil.getString(extroInfo, "cp_user_info");
            order.setCpTransparent(cp_user_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MIPlatform.getInstance().pay(PeldaDexSDK.getInstance().getContext(), order);
    }

    // 有自定义支付方式时使用
    public void payCustom(PayParams params, String type) {
        // Builds the same order as pay, with the same cents conversion and extension handling.
        MiGameOrder order = new MiGameOrder();
        order.setProductId(params.getProductId());
        order.setProductName(params.getProductName());
        order.setProductDesc(params.getProductDesc());
        order.setQuantity(params.getBuyNum() + "");
        order.setMoney((int) (params.getPrice() * 100.0) + "");
        order.setCpOrderId(params.getOrderID());
        order.setCurrencyType(params.getCurrencyType());

        // 当前设定透传信息获取方式
        JSONObject extroInfo;
        String cp_user_info;
        try {
            extroInfo = new JSONObject(params.getExtension());
            cp_user_info = JsonParseUtil.getString(extroInfo, "cp_user_info");
            order.setCpTransparent(cp_user_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // type must parse as an integer and selects the payment method MIPlatform uses.
        MIPlatform.getInstance().pay(PeldaDexSDK.getInstance().getContext(), order, Integer.parseInt(type));
    }

    // 设置是否可点击切换账号
    public void setCanClickToSwitchAccount(boolean value) {
        MIPlatform.getInstance().setCanSwitchAccountByClick(value);
    }

    // 订阅商品
    public void subscribeGoods(Map<String, String> subscribeInfo) {
        // Both subscription calls always use Constants.SUBSCRIBE_LATIN; results come back in
        // onSubscribeResult and onUnsubscribeResult as codes 1010 to 1014.
        MIPlatform.getInstance().subscribeGoods(PeldaDexSDK.getInstance().getContext(), Constants.SUBSCRIBE_LATIN, subscribeInfo);
    }

    // 取消订阅
    public void unsubscribeGoods(Map<String, String> subscribeInfo) {
        MIPlatform.getInstance().unsubscribeGoods(PeldaDexSDK.getInstance().getContext(), Constants.SUBSCRIBE_LATIN, subscribeInfo);
    }

    // 获取商品详情
    public void fetchProducts(List<String> goodsIds) {
        // Results arrive asynchronously in onFetchProductsResult.
        MIPlatform.getInstance().fetchProducts(goodsIds);
    }

    // 获取Token
    public void acquireAccountMessage(IAcquireAccountListener acquireAccountListener) {
        // Cached visitor-bind info answers at once and is used up; otherwise the answer comes
        // later from the login callback.
        if (mMiUserInfo != null) {
            String sid = mMiUserInfo.getUserId() + "";
            String token = mMiUserInfo.getToken();
            String loginResult = encodeLoginResult(sid, token);
            mMiUserInfo = null;
            acquireAccountListener.onAcquireAccountResult(loginResult);
        } else {
            // Init is started only when it has not started or has failed; its callback sets the
            // state.
            if (sState.ordinal() < SDKState.StateIniting.ordinal()) {
                initSDK(PeldaDexSDK.getInstance().getContext());
            }

            // The listener is kept for onSdkLoginResult, which clears it on the next login success
            // or failure.
            MIPlatform.getInstance().autoBindUser(PeldaDexSDK.getInstance().getContext());
            mAcquireAccountListener = acquireAccountListener;
        }
    }

    /**
     * Builds {"sid":...,"token":...}. org.json removes a key whose value is null, so a null token
     * yields only sid. Any exception from put is printed, and whatever was already added is still
     * returned.
     */
    private String encodeLoginResult(String sid, String token){
        JSONObject result = new JSONObject();
        try {
            result.put("sid", sid);
            result.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
