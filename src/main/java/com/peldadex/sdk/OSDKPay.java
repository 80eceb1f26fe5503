/*
 * Implements the IPay plugin interface by forwarding every call unchanged to the OSDK singleton,
 * which builds the MIPlatform requests.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.utils.Arrays;

import java.util.List;
import java.util.Map;

public class OSDKPay implements IPay {

    /**
     * isSupportMethod checks names against this array with Arrays.contain, so only pay and
     * payCustom count as supported, though the subscription and product calls also forward.
     */
    private String[] supportedMethods = {"pay", "payCustom"};

    @Override
    public void pay(PayParams params) {
        OSDK.getInstance().pay(params);

    }

    @Override
    public void payCustom(PayParams params, String type) {
        OSDK.getInstance().payCustom(params, type);

    }

    @Override
    public void subscribeGoods(Map<String, String> subscribeInfo) {
        OSDK.getInstance().subscribeGoods(subscribeInfo);
    }

    @Override
    public void unsubscribeGoods(Map<String, String> subscribeInfo) {
        OSDK.getInstance().unsubscribeGoods(subscribeInfo);
    }

    @Override
    public void fetchProducts(List<String> productIds) {
        OSDK.getInstance().fetchProducts(productIds);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }
}
