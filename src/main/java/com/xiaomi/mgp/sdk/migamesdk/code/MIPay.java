/*
 * Payment channel contract: once initialized with SDK params, it looks up products and runs
 * payments for an Activity, reporting through MIContact callbacks.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameOrder;

import java.util.List;

public interface MIPay {
    void init(Activity context, SDKParams params);

    void refreshContext(Activity context);

    void queryProducts(Activity context, List<String> ids, MIContact.IFetchFinishedListener listener);

    void pay(Activity context, MiGameOrder orderInfo, MIContact.IPayPresenter presenter);
}
