// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth): the authorize screen is absent; it is started by intent and answers through a ResultReceiver.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class XiaomiOAuthorize {

    private long appId;
    private String redirectUrl;
    private int[] scope;
    private boolean keepCookies;
    private boolean skipConfirm;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        final XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthFuture<XiaomiOAuthResults>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    future.set(new XiaomiOAuthResults(resultData));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    future.cancel();
                } else {
                    String msg = resultData != null ? resultData.getString("error_description") : null;
                    future.fail(new XMAuthericationException(msg));
                }
            }
        };
        Intent intent = new Intent("com.xiaomi.account.openauth.action.AUTH");
        intent.putExtra("extra_client_id", appId);
        intent.putExtra("extra_redirect_uri", redirectUrl);
        intent.putExtra("extra_scope", scope);
        intent.putExtra("extra_keep_cookies", keepCookies);
        intent.putExtra("extra_skip_confirm", skipConfirm);
        intent.putExtra("extra_response", receiver);
        // With no activity on the device for this action, startActivity throws
        // ActivityNotFoundException, and no future is returned.
        activity.startActivity(intent);
        return future;
    }
}
