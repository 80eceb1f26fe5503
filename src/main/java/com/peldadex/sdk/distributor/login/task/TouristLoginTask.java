/*
 * Performs a guest login on a background thread and reports the result to the listener passed to
 * the constructor. The task gathers visitor and device identifiers into a parameter map and sends
 * them with an HTTP GET to the tourist login address. On the main thread it turns the JSON reply
 * into a UToken. The identifier getters read static state, so PeldaDexVisitorID.init() and
 * ReporterUtils.init() must both run before execute().
 */
package com.peldadex.sdk.distributor.login.task;

import android.os.AsyncTask;
import android.os.Build;

import com.peldadex.sdk.constants.UrlConstants;
import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.distributor.report.PeldaDexVisitorID;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;
import com.peldadex.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于游客登录
 */
public class TouristLoginTask extends AsyncTask<String, Void, String> {

    /**
     * onPostExecute calls this on the main thread, with one UToken for each branch it takes.
     */
    public interface OnLoginFinishedListener {
        void onResult(UToken token);
    }

    private OnLoginFinishedListener onLoginFinishedListener;

    public TouristLoginTask(OnLoginFinishedListener onLoginFinishedListener) {
        this.onLoginFinishedListener = onLoginFinishedListener;
    }

    @Override
    protected String doInBackground(String... params) {
        // The arguments passed to execute() are not read; every value comes from static helpers.
        String url = UrlConstants.getTouristLoginUrl();
        Map<String, String> loginParam = new HashMap<>();
        // The base fields go in first, so a key put below replaces any base entry that has the
        // same name.
        PeldaDexHttpUtils.addBaseParam(loginParam);
        // PeldaDexVisitorID.init() must have run first, or getInstance() throws
        // IllegalStateException on the worker thread. getID() creates and stores a new UUID when
        // the stored ID is empty or marked invalid.
        loginParam.put("uniqueIdentify", PeldaDexVisitorID.getInstance().getID());
        loginParam.put("brand", Build.BRAND);
        loginParam.put("model", Build.MODEL);
        loginParam.put("product", Build.PRODUCT);
        loginParam.put("manufacturer", Build.MANUFACTURER);
        loginParam.put("androidId", ReporterUtils.getAndroidId());
        loginParam.put("deviceID", ReporterUtils.getDeviceId());
        loginParam.put("lang", ReporterUtils.getLang());
        loginParam.put("location", ReporterUtils.getLocation());
        loginParam.put("ua", ReporterUtils.getUaWithURLEncode());
        loginParam.put("uuid", ReporterUtils.getUuid());
        loginParam.put("deviceInfo", ReporterUtils.getDeviceInfo());
        return PeldaDexHttpUtils.httpGet(url, loginParam, true);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // A null or malformed response throws here and ends in the catch block, which reports
            // a UToken with state -1.
            JSONObject jo = new JSONObject(result);
            int state = JsonParseUtil.getInt(jo, "state");
            // Only state 1 counts as success. For example, a reply of {"state":0} skips the data
            // parse, and the listener gets new UToken(0), so the server code is passed on
            // unchanged.
            if (state == 1) {
                UToken uToken = new UToken();
                JSONObject data = jo.getJSONObject("data");
                // userID and timestamp are read as longs and turned into strings. The token value
                // fills both the token and the session field. Any key missing from data throws
                // JSONException, which leads to the -1 result.
                uToken.setUserID(data.getLong("userID") + "");
                uToken.setUsername(data.getString("username"));
                uToken.setToken(data.getString("token"));
                uToken.setSdkUserSession(data.getString("token"));
                uToken.setTimestamp(data.getLong("timestamp") + "");
                uToken.setTouristAccount(data.getBoolean("isTouristAccount"));
                uToken.setSuc(true);
                onLoginFinishedListener.onResult(uToken);
                return;
            }
            if (null != onLoginFinishedListener) {
                onLoginFinishedListener.onResult(new UToken(state));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != onLoginFinishedListener) {
                onLoginFinishedListener.onResult(new UToken(-1));
            }
        }
    }
}
