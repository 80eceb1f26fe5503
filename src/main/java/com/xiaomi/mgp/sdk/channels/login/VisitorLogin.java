/*
 * Signs in as a guest through the SDK's own server. init posts a signed request to canTouristLogin
 * and records in isApproved whether the server accepted it. login posts the app id, the device
 * identifier from MiGameVisitorID and any stored visitorId to touristLogin, then builds an
 * MIUserResult from the appid, userId and token in the reply. bind is not supported and always
 * reports failure.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.MiGameVisitorID;
import com.xiaomi.mgp.sdk.migamesdk.code.HttpListener;
import com.xiaomi.mgp.sdk.migamesdk.code.HttpSender;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorLogin implements MIUser {
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;
    /**
     * Changed only by the callbacks of the request posted in init.
     */
    private boolean isApproved = false;

    @Override
    public void init(Activity context, SDKParams params) {
        long appID = MiGameSdk.getInstance().getParams().getLong("appid");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appID);
            // The nonce is made by StampUtils.randstamp from the request URL.
            jsonObject.put("timestamp", StampUtils.timestamp());
            jsonObject.put("nonce", StampUtils.randstamp(UrlPath.getInstance().canTouristLogin()));
            // Called after every field is added, so it gets the complete request object.
            SignUtils.encStr(jsonObject);
            HttpSender.sendSynPost(UrlPath.getInstance().canTouristLogin(), jsonObject, new HttpListener() {
                @Override
                public void onSuccess(int code, JSONObject json, String msg) {
                    // Records only that the request succeeded. The reply body is not read.
                    isApproved = true;
                }

                @Override
                public void onFailed(int code, String msg) {
                    isApproved = false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity context, MIContact.ILoginPresenter loginPresenter) {
        this.loginPresenter = loginPresenter;
        long appID = MiGameSdk.getInstance().getParams().getLong("appid");
        // An empty stored value means no userId field is sent with the request.
        String userId = PreferencesUtils.getString(context, "visitorId");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appID);
            jsonObject.put("uniqueIdentify", MiGameVisitorID.getInstance().getID());
            jsonObject.put("userName", "test");
            jsonObject.put("brand", "test");
            jsonObject.put("model", "test");
            jsonObject.put("product", "test");
            jsonObject.put("manufacturer", "test");
            jsonObject.put("timestamp", StampUtils.timestamp());
            jsonObject.put("nonce", StampUtils.randstamp(UrlPath.getInstance().touristLogin()));
            // Added before SignUtils.encStr, so a stored userId is part of the object passed to
            // it.
            if (!userId.equals(""))
                jsonObject.put("userId", userId);
            SignUtils.encStr(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSender.sendSynPost(UrlPath.getInstance().touristLogin(), jsonObject, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject json, String msg) {
                MIUserResult miUserResult = new MIUserResult();
                try {
                    // If a reply field is missing, the login fails.
                    miUserResult.forVisitor(json.getLong("appid"), json.getLong("userId"), json.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (VisitorLogin.this.loginPresenter != null)
                        VisitorLogin.this.loginPresenter.onLoginFailed(Constants.USER_VISITOR, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_error_login_failed"));
                    // Returning here keeps the success callback from also running after a failure
                    // has been reported.
                    return;
                }
                if (VisitorLogin.this.loginPresenter != null)
                    VisitorLogin.this.loginPresenter.onLoginSuccess(Constants.USER_VISITOR, miUserResult);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Passes the server's message through unchanged as the failure reason.
                if (VisitorLogin.this.loginPresenter != null)
                    VisitorLogin.this.loginPresenter.onLoginFailed(Constants.USER_VISITOR, msg);
            }
        });
    }

    @Override
    public void bind(Activity context, MIContact.IBindPresenter bindPresenter) {
        this.bindPresenter = bindPresenter;
        // The presenter is stored, then told at once that this channel is unsupported. No request
        // is made.
        if (this.bindPresenter != null) {
            this.bindPresenter.onBindFailed(Constants.USER_VISITOR, "UnSupport Channel");
        }
    }
}
