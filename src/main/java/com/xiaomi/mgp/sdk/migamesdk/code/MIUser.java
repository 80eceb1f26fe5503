package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;

/**
 * Login channel plugin, loaded by name from osdk_plugins.json.
 */
public interface MIUser {
    void init(Activity context, SDKParams params);

    void login(Activity context, MIContact.ILoginPresenter loginPresenter);

    void bind(Activity context, MIContact.IBindPresenter bindPresenter);
}
