/*
 * Groups the callback contracts between presenters, UI fragments and the login, pay and bind flows
 * as nested interfaces, which Java makes implicitly public and static. Presenter callbacks report
 * login, pay and bind results tagged with a channel id. Fragment callbacks relay taps by method id
 * along with dismiss, close and resume events. The visitor listeners are handed to the game so it
 * can report its results back.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import java.util.Map;

import org.json.JSONObject;

public interface MIContact {

    interface ILoginPresenter {
        void onLoginSuccess(int channelId, MIUserResult result);

        void onLoginFailed(int channelId, String msg);
    }

    interface IPayPresenter {
        void onPaySuccess(int channelId, MIPayResult result);

        void onPayFailed(int channelId, String msg);
    }

    /**
     * MIPay.queryProducts reports through this, with a product map of the same type that
     * MIListener.onFetchProductsResult passes to the game.
     */
    interface IFetchFinishedListener {
        void fetchProductFinished(Map<String, MIProductDetails> mapProducts);
    }

    interface IBindPresenter {
        void onBindSuccess(int channelId, MIUserResult result);

        void onBindFailed(int channelId, String msg);
    }

    interface ILoadingFragment {
        void onLoadingFragmentTouched();

        void onLoadingFragmentDissmiss();
    }

    interface IGuideFragment {

        void onGuideFragmentClicked(int methodId);

        void onGuideFragmentDismiss();

        void onGuideFragmentResume();
    }

    interface ILoginFragment {
        boolean isSupportLoginMethod(int method);

        void onLoginFragmentClicked(int methodId, boolean showDialog);

        void onLoginFragmentClose();

        void onLoginFragmentDissmiss();

        void onLoginFragmentResume();
    }

    interface IBindFragment {
        void onBindFragmentClicked(int methodId);

        void onBindFragmentClose();

        void onBindFragmentDissmiss();

        void onBindFragmentResume();
    }

    /**
     * Both carry the channel id; a failed login adds the server code and message, a success the
     * server's JSON.
     */
    interface OnOuthLoginResultListener {
        void onOuthLoginSuccess(int channelId, JSONObject result);

        void onOuthLoginFailed(int channelId, int code, String errorMsg);
    }

    /**
     * Handed to the game through MIListener.onVisitorClickCallback, so the game reports whether
     * its visitor login worked and under which user id.
     */
    interface OnVisitorLoginListener {
        void onVisitorLoginResult(boolean success, String userId);
    }

    /**
     * Handed to the game through MIListener.onVisitorBindCallback, so the game can report the bind
     * outcome with a user id and message.
     */
    interface OnVisitorBindListener {
        void onVisitorBindResult(boolean success, String userId, String msg);
    }
}
