/*
 * Gets an OAuth access token from the Xiaomi account library for either a login or a bind and
 * reports the token fields to the presenter the current mode selects. login and bind each store
 * the activity and presenter, set exactly one mode flag, clear the previous results and start the
 * request. An AsyncTask on a private executor then blocks on the future, saves the result in the
 * shared results field and calls showResult, which posts the presenter callback to the UI thread.
 * init must run first because it supplies the params the request reads and registers the listener
 * whose onDestroy cancels a pending wait.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MiPassportLogin implements MIUser {
    /**
     * Set only in init and read by getAppId and getRedirectUrl, so init must be called before
     * login or bind.
     */
    private SDKParams params;

    private Activity context;
    /**
     * login and bind set exactly one of the two flags. showResult notifies only the presenter
     * whose flag is set, so a presenter kept from an earlier call is not notified.
     */
    private boolean loginFlag = false;
    private boolean bindFlag = false;
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;
    /**
     * Written by onPostExecute and read by showResult's runnable, both on the main thread. A null
     * value makes showResult take the failure branch when state is false.
     */
    XiaomiOAuthResults results;
    /**
     * A cached pool gives each blocking wait its own thread, instead of queueing it behind other
     * tasks on AsyncTask's default serial executor.
     */
    Executor mExecutor = Executors.newCachedThreadPool();
    /**
     * Holds only the latest wait task. A new login or bind replaces the reference, so onDestroy
     * can cancel only that one.
     */
    private AsyncTask waitResultTask;

    @Override
    public void init(Activity context, SDKParams params) {
        this.context = context;
        this.params = params;

        // Registered so that activity destruction reaches onDestroy below and cancels the pending
        // wait.
        MiGameSdk.getInstance().getActivityListeners().add(activityListener);
    }

    @Override
    public void login(Activity context, MIContact.ILoginPresenter loginPresenter) {
        this.context = context;
        this.loginPresenter = loginPresenter;
        loginFlag = true;
        bindFlag = false;
        // Cleared so a token from an earlier bind cannot be reported for this login.
        results = null;

        // Login asks the library not to keep cookies, while bind keeps them. Apart from that, both
        // build the same request.
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(getAppId())
                .setRedirectUrl(getRedirectUrl())
                .setScope(getScope())
                .setKeepCookies(false)
                .setSkipConfirm(false)
                .startGetAccessToken(context);

        // Returns at once. The outcome reaches the presenter later, through onPostExecute and
        // showResult.
        waitAndCallbackResult(future);
    }

    @Override
    public void bind(Activity context, MIContact.IBindPresenter bindPresenter) {
        this.context = context;
        this.bindPresenter = bindPresenter;
        loginFlag = false;
        bindFlag = true;
        // Cleared so a token from an earlier login cannot be reported for this bind.
        results = null;

        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(getAppId())
                .setRedirectUrl(getRedirectUrl())
                .setScope(getScope())
                .setKeepCookies(true)
                .setSkipConfirm(false)
                .startGetAccessToken(context);

        waitAndCallbackResult(future);
    }

    /**
     * 小米帐号登录相关参数
     */
    private Long getAppId() {
        return params.getLong("mipassport_appId");

    }

    private String getRedirectUrl() {
        return params.getString("mipassport_redirectUrl");
    }

    /**
     * Each call returns a new copy, so changes to the returned array never reach the next request.
     */
    private int[] getScope() {
        final int[] DEFAULT_SCOPES = new int[]{1};
        return Arrays.copyOf(DEFAULT_SCOPES, DEFAULT_SCOPES.length);
    }

    @SuppressLint("StaticFieldLeak")
    private <V> void waitAndCallbackResult(final XiaomiOAuthFuture<V> future) {
        // The task's result type is the future's type V. doInBackground produces it, and
        // onPostExecute receives it on the main thread.
        waitResultTask = new AsyncTask<Void, Void, V>() {
            // Set in doInBackground and read in onPostExecute. AsyncTask runs these one after the
            // other, so the main thread sees the stored value.
            Exception e;

            @Override
            protected void onPreExecute() {
                Log.d("MiGameSDK", "waiting for Future result");
            }

            @Override
            protected V doInBackground(Void... params) {
                Log.d("MiGameSDK", "waiting for Future result getting...");
                try {
                    // Blocks until the user finishes or abandons the authorization screen, which
                    // is why it runs on the executor and not on the main thread.
                    return future.getResult();
                } catch (OperationCanceledException e) {
                    this.e = e;
                } catch (IOException e) {
                    this.e = e;
                } catch (XMAuthericationException e) {
                    this.e = e;
                }
                // Reached only after one of the three caught exceptions, with e already set.
                return null;
            }

            @Override
            protected void onPostExecute(V result) {
                // There are three outcomes. A non-null result reports success, a null result with
                // an exception reports failure, and a null result with no exception is only logged
                // and notifies no presenter.
                if (result != null) {
                    if (result instanceof XiaomiOAuthResults) {
                        // Only an XiaomiOAuthResults is kept, because the success branch in
                        // showResult reads its token fields from results.
                        results = (XiaomiOAuthResults) result;
                    }
                    showResult(true, result.toString());
                } else if (e != null) {
                    showResult(false, e.toString());
                } else {
                    Log.d("MiGameSDK", "done and ... get no result");
                }
            }
        }.executeOnExecutor(mExecutor);
    }

    private void showResult(final boolean state, final String msg) {
        Log.d("MiGameSDK", "mipassport login：" + msg);
        // runOnUiThread runs the body at once when already on the UI thread, as it is from
        // onPostExecute. Otherwise it posts the body.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a cancelled request gives state false, and results is still null after
                // login cleared it, so onLoginFailed is called when loginFlag is true.
                if (!state && results == null) {
                    if (loginPresenter != null && loginFlag)
                        loginPresenter.onLoginFailed(Constants.USER_XIAOMI, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_error_login_failed"));
                    if (bindPresenter != null && bindFlag)
                        bindPresenter.onBindFailed(Constants.USER_XIAOMI, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_channel_error_login_failed"));
                } else {
                    // Copies eight token fields from the saved results into the result handed to
                    // the presenter.
                    MIUserResult miUserResult = new MIUserResult();
                    miUserResult.forMiPassport(results.getAccessToken(), results.getExpiresIn(), results.getScopes(), results.getCode(), results.getState(), results.getTokenType(),
                            results.getMacKey(), results.getMacAlgorithm());
                    if (loginPresenter != null && loginFlag)
                        loginPresenter.onLoginSuccess(Constants.USER_XIAOMI, miUserResult);
                    if (bindPresenter != null && bindFlag)
                        bindPresenter.onBindSuccess(Constants.USER_XIAOMI, miUserResult);
                }
            }
        });
    }

    private MIActivityListener activityListener = new MIActivityListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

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
            // cancel(false) does not interrupt the blocked getResult. The thread keeps waiting,
            // but AsyncTask then skips onPostExecute, so no presenter is called.
            if (waitResultTask != null && !waitResultTask.isCancelled()) {
                waitResultTask.cancel(false);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onCreate() {

        }
    };
}
