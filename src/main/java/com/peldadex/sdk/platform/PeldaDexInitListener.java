/*
 * Declares the callbacks an implementer receives for SDK outcomes: initialization, login, logout,
 * account switching, tourist binding, privacy, payments, subscriptions, recharges and product
 * lookups. Most of them pass an integer status along with a message, token, order or product data;
 * the interface fixes only the signatures, not the order of calls.
 */
package com.peldadex.sdk.platform;

import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.verify.UToken;

import java.util.List;
import java.util.Map;

/**
 * 初始化回调
 */
public interface PeldaDexInitListener {
    void onInitResult(int errCode, String errMsg);

    void onLoginResult(int errCode, UToken token);

    void onLogout(int errCode, String errMsg);

    void onPayResult(int errCode, String errMsg);

    void onResult(int errCode, String retMsg);

    void onDestroy();

    void onFirstTouristLogin();

    /**
     * Like onLoginResult, this receives a UToken together with the status code.
     */
    void onTouristBindResult(int errCode, UToken token);

    void onSwitchAccount(UToken newToken);

    void onPrivacyResult(int errCode, String errMsg);

    void onCustomInitResult(String errMsg);

    void onSinglePayResult(int retCode, PeldaDexOrder orderInfo);

    void onSubscribeResult(int retCode, String productId);

    void onUnsubscribeResult(int retCode, String productId);

    void onRechargeResult(int retCode, PeldaDexOrder orderInfo);

    void onProductQueryResult(List<ProductQueryResult> retResult);


    /**
     * Unlike onProductQueryResult, this delivers a status code and a map of products rather than a
     * list.
     */
    void onFetchProductsResult(int result, Map<String, PeldaDexProduct> products);
}
