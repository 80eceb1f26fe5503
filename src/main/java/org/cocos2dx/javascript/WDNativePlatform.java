/*
 * Connects a Cocos2d-x JavaScript game to native SDK wrappers. Static methods take calls from
 * script and forward them to MiWrapper, TDGameWrapper or AppsFlyerWrapper. The instance methods
 * loginFinish, videoFinish and payFinish turn a result map into JSON and evaluate a window
 * callback back in script. One lazily created instance holds the shared state: the activity set by
 * initApp, the account id taken from submitExtraData, and the last script built. initApp must run
 * before any result is sent back, because callJS posts to that activity's GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class WDNativePlatform {

    private String TAG = WDKey.TAG;
    /**
     * Created on the first getInstance call and reused after that, so every static entry point
     * shares the same account id and activity.
     */
    private static WDNativePlatform instance;

    public AppActivity app = null;
    public Context context = null;
    public Application application = null;
    /**
     * Holds the script most recently built by a *Finish method, which callJS then reads.
     */
    private String jsStr = "";
    /**
     * Static, so the id written through setUserId on any instance is the one loginGuest returns;
     * it stays empty until setUserId runs.
     */
    private static String androidId = "";
    public String accountId = "";

    private WDNativePlatform() {
    }

    /**
     * Keeps the activity first so later callbacks can reach the GL thread, then starts
     * TDGameWrapper, AppsFlyerWrapper and MiWrapper in that order.
     */
    public void initApp(AppActivity app) {
        Log.d(TAG, "initApp: platform");
        this.app = app;
        TDGameWrapper.getInstance().initSDK(app);
        AppsFlyerWrapper.getInstance().initSDK(app);
        MiWrapper.getInstance().initSDK(app);
        Log.d(TAG, "initApp: platform finish");
    }

    public static WDNativePlatform getInstance() {
        if(instance == null) {
            instance = new WDNativePlatform();
        }
        return instance;
    }

    public void setUserId(String androidId) {
        WDNativePlatform.androidId = androidId;
    }

    public static void login() {
        Log.d(WDKey.TAG, "login: wdnativeplatform");
        MiWrapper.getInstance().login();
    }

    public static void miGuestLogin() {
        Log.d(WDKey.TAG, "miGuestLogin: ");
        MiWrapper.getInstance().loginGuest();
    }

    public static void loadBannerAd() {
    }

    public static void showBannerAd() {
    }

    public static void hideBannerAd() {
    }

    public static void loadVideoAd() {
    }

    public static boolean videoIsReady() {
        return true;
    }

    public static boolean isTapTap() {
        return false;
    }

    public static boolean isOverseas() {
        return true;
    }

    public static boolean isMiPay() {
        return true;
    }

    public static String loginGuest() {
        return androidId;
    }

    /**
     * Reports success at once through videoFinish without calling any SDK, so script receives
     * window.wdNativeVideoResult with the success value on the next GL-thread pass.
     */
    public static void showVideoAd() {
        Map<String, String> mapResult = new HashMap<String, String>();
        mapResult.put(WDKey.wdKeyVideoAdResult, WDKey.wdVideoAdSuccess);
        getInstance().videoFinish(mapResult);
    }

    public static void pay(String json) {
        MiWrapper.getInstance().pay(json);
    }

    public static void bindGuest(String json) {
        MiWrapper.getInstance().bindGuest(json);
    }

    public static void customEvent(String json) {
        TDGameWrapper.getInstance().customEvent(json);
    }

    public static void onlineDuration(String json) {
    }

    /**
     * Stores the userId field as the account id before forwarding the JSON to MiWrapper, and
     * passes it to TDGameWrapper only when it is non-empty. If userId is missing, accountId
     * becomes null and the length check throws; the catch absorbs this after MiWrapper has already
     * been called.
     */
    public static void submitExtraData(String json) {
        try {
            Map<String, Object> tempMapData = WDKey.jsonToMap(json);
            WDNativePlatform.getInstance().accountId = (String) tempMapData.get("userId");
            MiWrapper.getInstance().submitExtraData(json);
            if (WDNativePlatform.getInstance().accountId.length() > 0) {
                TDGameWrapper.getInstance().setAccountId(WDNativePlatform.getInstance().accountId);
            }
        } catch (Exception e) {
        }
    }

    public static void trackPurchse(String json) {
        AppsFlyerWrapper.getInstance().trackPurchse(json);
    }

    public static String currencyType() {
        return "￥";
    }

    /**
     * Sends the stored account id to TDGameWrapper again whenever the activity resumes, but only
     * if it is non-null and non-empty; onPause does the same.
     */
    public void onResume() {
        if (accountId != null && accountId.length() > 0) {
            TDGameWrapper.getInstance().setAccountId(accountId);
        }
    }

    public void onPause() {
        if (accountId != null && accountId.length() > 0) {
            TDGameWrapper.getInstance().setAccountId(accountId);
        }
    }

    public void loginFinish(Map map) {
        Log.d(WDKey.TAG, "loginFinish: wdnativeplatform");
        JSONObject jsObj = new JSONObject(map);
        String json = jsObj.toString();
        System.out.println("native login finish" + json);
        // The JSON is placed inside a single-quoted literal, so a value such as O'Neil must reach
        // script as O\'Neil or the call would break.
        jsStr = "window.wdNativeLoginResult('" + escapeJsString(json) + "')";
        callJS();
    }

    public void videoFinish(Map map) {
        JSONObject jsObj = new JSONObject(map);
        String json = jsObj.toString();
        System.out.println("video ad finish" + json);
        jsStr = "window.wdNativeVideoResult('" + escapeJsString(json) + "')";
        callJS();
    }

    public void payFinish(Map map) {
        JSONObject jsObj = new JSONObject(map);
        String json = jsObj.toString();
        System.out.println("native pay finish" + json);
        jsStr = "window.wdNativePayResult('" + escapeJsString(json) + "')";
        callJS();
    }

    // Makes the text safe to embed inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String s) {
        // Backslashes are doubled first so the ones added before quotes are not doubled again: a'b
        // becomes a\'b, while the reverse order would give a\\'b.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Needs app to be set by initApp first. The script runs later on the GL thread, with jsStr as it
     * was when this method was called.
     */
    public void callJS() {
        final String script = jsStr;
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

}
