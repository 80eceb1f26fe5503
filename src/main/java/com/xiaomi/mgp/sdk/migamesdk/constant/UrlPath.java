/*
 * Lazily created single holder of the server base URL. Each endpoint method returns that base plus
 * a fixed relative path, so setBaseUrl must be called before any URL is built. If it is not, Java
 * string concatenation turns the null field into the text "null", producing "nulluser/login".
 */
package com.xiaomi.mgp.sdk.migamesdk.constant;

public class UrlPath {

    private static UrlPath mInstance = null;
    private String baseurl;

    private UrlPath() {
    }

    public static UrlPath getInstance() {
        if (mInstance == null) {
            mInstance = new UrlPath();
        }
        return mInstance;
    }

    /**
     * The paths have no leading slash, so the base must end in "/". A base ending in "/api/" gives
     * "/api/user/login", while "/api" would give "/apiuser/login".
     */
    public void setBaseUrl(String baseUrl) {
        this.baseurl = baseUrl;
    }

    public String canTouristLogin() {
        return baseurl + "user/canTouristLogin";
    }

    public String touristLogin() {
        return baseurl + "user/touristLogin";
    }

    public String touristBind() {
        return baseurl + "user/touristBind";
    }

    public String queryAccountBind() {
        return baseurl + "user/queryAccountBind";
    }

    public String platformAccountBind() {
        return baseurl + "user/platformAccountBind";
    }

    public String login() {
        return baseurl + "user/login";
    }

    public String createOrder() {
        return baseurl + "order/createOrder";
    }

    public String queryOrder() {
        return baseurl + "order/queryOrder";
    }

    public String validateReceipt() {
        return baseurl + "pay/googlepay/validateReceipt";
    }

    public String subscribeGoods() {
        return baseurl + "order/createOrder";
    }

    public String unsubscribeGoods() {
        return baseurl + "order/unsubscribe";
    }
}
