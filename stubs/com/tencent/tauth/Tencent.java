// Stand-in for the QQ sign-in SDK (com.tencent.tauth): the QQ app is absent; login starts an activity for result and the answer is read back from onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String TAG = "Tencent";
    private static final int REQUEST_LOGIN = 11101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * With no installed activity for this action, startActivityForResult throws
     * ActivityNotFoundException; the QQ SDK instead falls back to a web login when the QQ app is
     * absent.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.tauth.action.LOGIN");
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("openid")) {
            JSONObject json = new JSONObject();
            try {
                json.put("openid", data.getStringExtra("openid"));
                json.put("access_token", data.getStringExtra("access_token"));
                json.put("expires_time", data.getLongExtra("expires_time", 0L));
            } catch (JSONException e) {
                Log.w(TAG, "bad login result", e);
            }
            listener.onComplete(json);
        } else if (data != null && data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1),
                    data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
        } else {
            listener.onCancel();
        }
        return true;
    }
}
