package com.peldadex.sdk;

import java.util.List;
import java.util.Map;

/**
 * Payment plugin contract. Every method returns void, so outcomes reach the caller only through
 * asynchronous callbacks.
 */
public interface IPay extends IPlugin {
    int PLUGIN_TYPE = 2;

    /**
     * 商品支付
     *
     * @param params 支付参数
     */
    void pay(PayParams params);

    /**
     * 有自定义支付方式时使用
     *
     * @param params     支付参数
     * @param customType 支付方式（根据具体联运SDK而定）
     */
    void payCustom(PayParams params, String customType);

    /**
     * 订阅商品
     *
     * @param params 订阅的参数
     */
    void subscribeGoods(Map<String, String> params);

    /**
     * 取消订阅
     *
     * @param params 取消订阅的参数
     */
    void unsubscribeGoods(Map<String, String> params);

    /**
     * 获取商品描述信息
     *
     * @param productIds 商品ID
     */
    void fetchProducts(List<String> productIds);
}
