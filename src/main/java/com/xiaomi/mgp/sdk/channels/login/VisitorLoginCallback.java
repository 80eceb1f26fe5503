/*
 * Reports a guest login as succeeding at once, with channel USER_VISITOR_CALLBACK and a null
 * result, and makes no request. init and bind do nothing, so a bind presenter never hears back.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;

import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;

public class VisitorLoginCallback implements MIUser {
    @Override
    public void init(Activity context, SDKParams params) {
    }

    @Override
    public void login(Activity context, MIContact.ILoginPresenter loginPresenter) {
        // The presenter is not null-checked here, so callers must pass one.
        loginPresenter.onLoginSuccess(Constants.USER_VISITOR_CALLBACK, null);
    }

    @Override
    public void bind(Activity context, MIContact.IBindPresenter bindPresenter) {

    }
}
