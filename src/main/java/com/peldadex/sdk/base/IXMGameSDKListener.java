/*
 * Every PeldaDexSDK dispatch method calls the matching method here on each listener added through
 * addSDKListener. PeldaDexPlatform's implementation turns these calls into PeldaDexInitListener
 * calls.
 */
package com.peldadex.sdk.base;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.verify.UToken;

import java.util.List;
import java.util.Map;

/**
 * Everything PeldaDexSDK reports; every listener added with addSDKListener gets each call.
 */
public interface IXMGameSDKListener {
    /**
     * PeldaDexPlatform sorts code into init, login failure, pay, subscribe or unsubscribe
     * callbacks; any other code goes to a generic onResult.
     */
    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onAuthResult(UToken token);

    void onLogout(int type, String msg);

    void onTouristBindCompleted(UToken token);

    void onSwitchAccount();

    void onSwitchAccount(String result);

    void onFirstTouristLogin();

    void onCustomInitResult(String retStr);

    void onPrivacyCallback(int code, String msg);

    void onSinglePayResult(int code, PeldaDexOrder order);

    void onRechargeCallback(int code, PeldaDexOrder orderInfo);

    void onProductQueryResult(List<ProductQueryResult> list);

    /**
     * Called by PeldaDexSDK.onFetchProductsResult; the method names differ.
     */
    void onFetchProductCallback(int code, Map<String, PeldaDexProduct> infos);
}
