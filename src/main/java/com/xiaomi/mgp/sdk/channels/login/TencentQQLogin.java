/*
 * Runs the Tencent QQ login for both login and bind and turns the JSON reply into an MIUserResult
 * for the presenter the current mode selects. login and bind make the same mTencent.login call and
 * differ only in the flag they set. The reply reaches uiListener, either directly or through
 * Tencent.onActivityResultData, which the activity listener calls for every forwarded activity
 * result. init must run first: it creates mTencent with the app id from the SDK's global params,
 * not from its own params argument, and registers that activity listener.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentQQLogin implements MIUser {
    /**
     * Created in init. login and bind call it directly, so neither may run before init.
     */
    private Tencent mTencent;
    private Activity context;
    /**
     * init clears both flags, so a reply that arrives before any login or bind notifies no
     * presenter.
     */
    private boolean loginFlag = false;
    private boolean bindFlag = false;
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;

    @Override
    public void init(Activity context, SDKParams params) {
        // Without this registration, activity results would not reach
        // Tencent.onActivityResultData, and uiListener would not get the reply that arrives by
        // that route.
        MiGameSdk.getInstance().getActivityListeners().add(activityListener);
        loginFlag = false;
        bindFlag = false;
        mTencent = Tencent.createInstance(MiGameSdk.getInstance().getParams().getString("tencentQQ_appId"), context);
    }

    @Override
    public void login(Activity context, MIContact.ILoginPresenter loginPresenter) {
        this.context = context;
        this.loginPresenter = loginPresenter;
        loginFlag = true;
        bindFlag = false;

        // Requests only the user-info scope. Bind makes the identical call and relies on the flags
        // to route the reply.
        mTencent.login(context, "get_user_info", uiListener);
    }

    @Override
    public void bind(Activity context, MIContact.IBindPresenter bindPresenter) {
        this.context = context;
        this.bindPresenter = bindPresenter;
        loginFlag = false;
        bindFlag = true;

        mTencent.login(context, "get_user_info", uiListener);
    }

    /**
     * Shared by login and bind. Routing depends only on the flags at the moment the reply arrives.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object obj) {
            // the response carries the access token, so it is not logged
            Log.d("MiGameSDK", "TencentQQ login complete");
            try {
                // The reply must be a JSONObject with openid, access_token and expires_time. If
                // any of them is missing, the login or bind fails.
                String openid = ((JSONObject) obj).getString("openid");
                String access_token = ((JSONObject) obj).getString("access_token");
                long expires_time = ((JSONObject) obj).getLong("expires_time");
                MIUserResult miUserResult = new MIUserResult();
                miUserResult.forTencentResult(openid, access_token, expires_time);
                // login and bind set exactly one flag, so only one presenter is called for each
                // reply.
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginSuccess(Constants.USER_TENCENTQQ, miUserResult);
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindSuccess(Constants.USER_TENCENTQQ, miUserResult);
            } catch (JSONException e) {
                e.printStackTrace();
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginFailed(Constants.USER_TENCENTQQ, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_error_login_failed"));
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindFailed(Constants.USER_TENCENTQQ, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_error_login_failed"));
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("MiGameSDK", "TencentQQ login" + uiError.toString());
            if (loginPresenter != null && loginFlag)
                loginPresenter.onLoginFailed(Constants.USER_TENCENTQQ, uiError.errorMessage + uiError.errorDetail);
            if (bindPresenter != null && bindFlag)
                bindPresenter.onBindFailed(Constants.USER_TENCENTQQ, uiError.errorMessage + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.d("MiGameSDK", "TencentQQ cancel");
            // A cancel is reported through the failure callbacks, with the cancel message in place
            // of the failed one.
            if (loginPresenter != null && loginFlag)
                loginPresenter.onLoginFailed(Constants.USER_TENCENTQQ, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_error_login_cancel"));
            if (bindPresenter != null && bindFlag)
                bindPresenter.onBindFailed(Constants.USER_TENCENTQQ, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_error_login_cancel"));
        }
    };


    private MIActivityListener activityListener = new MIActivityListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwards every result, whatever its request code, and leaves it to the Tencent SDK
            // to recognize its own.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }

        @Override
        public void onCreate() {

        }
    };
}
