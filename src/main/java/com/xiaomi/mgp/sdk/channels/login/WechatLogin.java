/*
 * Requests WeChat authorization through the SDK's shared IWXAPI and receives the reply as the
 * WXHelperUserListener that init registers with MiGameSdk. login and bind send the same SendAuth
 * request and differ only in which flag they set. onWXLoginCompleted then hands the auth code,
 * state and url to the presenter that flag selects. When WeChat is not installed, either call
 * shows a toast, reports the failure at once and sends nothing.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.wxapi.WXHelperUserListener;

public class WechatLogin implements MIUser, WXHelperUserListener {
    private Activity context;
    private boolean loginFlag = false;
    private boolean bindFlag = false;
    private boolean switchFlag = false;
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;

    @Override
    public void init(Activity context, SDKParams params) {
        Log.d("MiGameSDK", "WechatLogin init");
        loginFlag = false;
        bindFlag = false;
        switchFlag = false;
        // Registers this instance as the receiver of auth replies. Replies arrive through
        // onWXLoginCompleted only after init has run.
        MiGameSdk.getInstance().setWxHelperUserListener(this);
    }

    @Override
    public void login(Activity context, MIContact.ILoginPresenter loginPresenter) {
        this.context = context;
        this.loginPresenter = loginPresenter;
        this.loginFlag = true;
        this.bindFlag = false;
        this.switchFlag = false;
        IWXAPI iwxapi = MiGameSdk.getInstance().getIwxapi();
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                    "migame_channel_error_not_installed"), Toast.LENGTH_SHORT).show();
            // login has just set loginFlag and cleared bindFlag, so only the login failure is
            // reported here, and the bind check below is false.
            if (this.loginPresenter != null && loginFlag)
                this.loginPresenter.onLoginFailed(Constants.USER_WECHAT, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                        "migame_channel_error_not_installed"));
            if (bindPresenter != null && bindFlag)
                bindPresenter.onBindFailed(Constants.USER_WECHAT, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                        "migame_channel_error_not_installed"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Login and bind use the same scope and state, so the reply cannot tell them apart. The
        // flags decide which presenter is told.
        req.scope = "snsapi_userinfo";
        req.state = "migame_official_sdk_login";
        // Returns at once. The result comes later through onWXLoginCompleted.
        iwxapi.sendReq(req);
    }

    @Override
    public void bind(Activity context, MIContact.IBindPresenter bindPresenter) {
        this.context = context;
        this.bindPresenter = bindPresenter;
        this.bindFlag = true;
        this.loginFlag = false;
        this.switchFlag = false;
        IWXAPI iwxapi = MiGameSdk.getInstance().getIwxapi();
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                    "migame_channel_error_not_installed"), Toast.LENGTH_SHORT).show();
            // bind has just cleared loginFlag, so this check is false and only the bind failure
            // below is reported.
            if (loginPresenter != null && loginFlag)
                loginPresenter.onLoginFailed(Constants.USER_WECHAT, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                        "migame_channel_error_not_installed"));
            if (this.bindPresenter != null && bindFlag)
                this.bindPresenter.onBindFailed(Constants.USER_WECHAT, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                        "migame_channel_error_not_installed"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "migame_official_sdk_login";
        iwxapi.sendReq(req);
    }

    @Override
    public void onWXLoginCompleted(SendAuth.Resp response) {
        Log.d("MiGameSDK", "onWXLoginCompleted" + response.toString());
        // Only success, user cancel and auth denied are handled. Any other errCode is only logged,
        // and no presenter is told.
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:  // 授权成功后获得的code
                MIUserResult miUserResult = new MIUserResult();
                // Passes the one-time auth code, the state sent with the request and the url from
                // the response on to the presenter unchanged.
                miUserResult.forWechatResult(response.code, response.state, response.url);
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginSuccess(Constants.USER_WECHAT, miUserResult);
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindSuccess(Constants.USER_WECHAT, miUserResult);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //授权取消
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginFailed(Constants.USER_WECHAT, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                            "migame_channel_error_login_cancel"));
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindFailed(Constants.USER_WECHAT, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                            "migame_channel_error_login_cancel"));
                break;
            // Denied authorization reuses the generic login-failed message, unlike a cancel, which
            // uses the cancel message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权失败
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginFailed(Constants.USER_WECHAT, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                            "migame_channel_error_login_failed"));
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindFailed(Constants.USER_WECHAT, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                            "migame_channel_error_login_failed"));
                break;
        }
    }
}
