// Stand-in for the Hippo ads SDK init listener (com.hippo.ads): no ad network here.
package com.hippo.ads.listener;

public interface IHippoSDKInitListener {

    void onFailure(int code, String message);

    void onSuccess();
}
