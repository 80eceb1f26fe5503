package com.xiaomi.mgp.sdk.migamesdk.code;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only nested callback interfaces passed between presenters, fragments and the SDK.
 */
public interface MIContact {

    interface ILoginPresenter {
        void onLoginSuccess(int index, MIUserResult result);

        void onLoginFailed(int index, String msg);
    }

    interface IPayPresenter {
        void onPaySuccess(int index, MIPayResult result);

        void onPayFailed(int index, String msg);
    }

    interface IFetchFinishedListener {
        void fetchProductFinished(Map<String, MIProductDetails> mapProducts);
    }

    interface IBindPresenter {
        void onBindSuccess(int index, MIUserResult result);

        void onBindFailed(int index, String msg);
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

        void onLoginFragmentClicked(int methodId, boolean realName);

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
     * A failed login carries both a code and a subcode, while success carries a result code and
     * JSON.
     */
    interface OnOuthLoginResultListener {
        void onOuthLoginSuccess(int resultCode, JSONObject result);

        void onOuthLoginFailed(int code, int subcode, String errorMsg);
    }

    /**
     * The game gets this through MIListener.onVisitorClickCallback and reports the visitor login
     * outcome back through it.
     */
    interface OnVisitorLoginListener {
        void onVisitorLoginResult(boolean success, String userId);
    }

    /**
     * Passed to the game through MIListener.onVisitorBindCallback, which reports the bind outcome
     * back through it.
     */
    interface OnVisitorBindListener {
        void onVisitorBindResult(boolean success, String userId, String msg);
    }
}
