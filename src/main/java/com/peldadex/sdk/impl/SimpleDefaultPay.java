/*
 * A fallback payment implementation that performs no payment. Each IPay call only shows a long
 * Toast on the SDK context naming the method, and isSupportMethod reports every method as
 * supported.
 */
package com.peldadex.sdk.impl;

import android.widget.Toast;

import com.peldadex.sdk.IPay;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexSDK;

import java.util.List;
import java.util.Map;

/**
 * 支付接口的默认实现，仅弹出提示
 *
 */
public class SimpleDefaultPay implements IPay {
    @Override
    public void pay(PayParams payParams) {
        // The message tells integrators to fill every PayParams field except extension and to
        // build the final channel package with the packaging tool.
        Toast.makeText(PeldaDexSDK.getInstance().getContext(),"调用[支付接口-pay]接口成功，PayParams中的参数，除了extension，其他的请都赋值，最后还需要经过打包工具来打出最终的渠道包",Toast.LENGTH_LONG).show();
    }

    @Override
    public void payCustom(PayParams payParams, String customType) {
        Toast.makeText(PeldaDexSDK.getInstance().getContext(),"调用[支付接口-payCustom]接口成功，PayParams中的参数，除了extension，其他的请都赋值，最后还需要经过打包工具来打出最终的渠道包",Toast.LENGTH_LONG).show();
    }

    @Override
    public void subscribeGoods(Map<String, String> map) {
        Toast.makeText(PeldaDexSDK.getInstance().getContext(),"调用[商品订阅]接口成功",Toast.LENGTH_LONG).show();
    }

    @Override
    public void unsubscribeGoods(Map<String, String> map) {
        Toast.makeText(PeldaDexSDK.getInstance().getContext(),"调用[商品退订]接口成功",Toast.LENGTH_LONG).show();
    }

    @Override
    public void fetchProducts(List<String> list) {
        Toast.makeText(PeldaDexSDK.getInstance().getContext(),"调用[查询商品列表]接口成功",Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Returns true for any name, including null.
        return true;
    }
}
