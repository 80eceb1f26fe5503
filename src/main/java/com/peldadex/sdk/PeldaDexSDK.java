/*
 * Lazily created singleton shared by PeldaDexApplication and PeldaDexPlatform.
 * onAppAttachBaseContext must run before init: it loads sdkParams, which init reads for the report
 * settings and the pay plugin name. The other onApp* calls only reach the application listener
 * created there. The game's results enter through onResult, onLoginResult and the other dispatch
 * methods and fan out to every registered IXMGameSDKListener. The activity and Wx callbacks each
 * have a single slot that the host forwards into.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.peldadex.sdk.base.IWxActivityCallback;
import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.distributor.report.PeldaDexVisitorID;
import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.impl.SimpleDefaultPay;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.verify.UToken;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.util.PropertiesUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The aggregator's hub: it holds the application, the game's activity, the config, the pay
 * plugin and the listeners, and hands the channel's results to every listener.
 */
public class PeldaDexSDK {
    /**
     * Asset file read in onAppAttachBaseContext; every PeldaDex_* key used here and in
     * UrlConstants comes from it.
     */
    private static final String CONFIG_FILE = "peldadex_developer_config.properties";
    private static PeldaDexSDK instance;

    private Application application;
    private Activity context;
    /**
     * Starts as an SDKParams built on null and is only ever replaced by another SDKParams, so
     * getSDKParams never returns null, even before the config loads.
     */
    private SDKParams sdkParams = new SDKParams(null);
    private IApplicationListener applicationListener;
    /**
     * Stays null until init runs, so pay calls need init to have run first.
     */
    private IPay payPlugin;
    private boolean sdkIsTouristAccount;
    /**
     * Single slot: each setActivityCallback replaces the previous adapter rather than adding one.
     */
    private ActivityCallbackAdapter activityCallback;
    private IWxActivityCallback wxActivityCallback;
    /**
     * CopyOnWriteArrayList lets a listener be added during a dispatch loop; each loop iterates a
     * snapshot, so a listener added mid-dispatch first hears the next event.
     */
    private final List<IXMGameSDKListener> listeners = new CopyOnWriteArrayList<>();

    public static PeldaDexSDK getInstance() {
        if (instance == null) {
            instance = new PeldaDexSDK();
        }
        return instance;
    }

    /**
     * Loads the config and creates the game's IApplicationListener named in it.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        // Stored before the proxy is created so the proxy's onProxyAttachBaseContext, called
        // below, can already reach it through getApplication.
        this.application = application;
        // Read through base; from here on every getString call sees this config instead of the
        // empty params.
        sdkParams = new SDKParams(PropertiesUtils.obtainAssetsConfigs(base, CONFIG_FILE));
        String proxyName = sdkParams.getString("PeldaDex_ApplicationProxy");
        if (proxyName != null) {
            try {
                // The named class needs a public no-argument constructor and must implement
                // IApplicationListener; any failure is logged and leaves the listener null.
                applicationListener = (IApplicationListener) Class.forName(proxyName).newInstance();
            } catch (Exception e) {
                Log.e("PeldaDexSDK", "cannot create application proxy " + proxyName + ": " + e);
            }
        }
        // When the listener is null, this call and all three onApp* forwards are silently skipped.
        if (applicationListener != null) {
            applicationListener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate() {
        if (applicationListener != null) {
            applicationListener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        if (applicationListener != null) {
            applicationListener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppTerminate() {
        if (applicationListener != null) {
            applicationListener.onProxyTerminate();
        }
    }

    /**
     * Starts the aggregator on the game's activity: visitor id, reports, the pay plugin named in
     * the config (SimpleDefaultPay when none is), then the channel.
     */
    public void init(Activity activity) {
        // Stored first, so code started below can already read it through getContext.
        this.context = activity;
        PeldaDexVisitorID.init(activity);
        ReporterUtils.init(activity, sdkParams.getString("PeldaDex_AppID"), sdkParams.getString("PeldaDex_ReportGetUrl"),
                sdkParams.getString("PeldaDex_ReportPostUrl"), sdkParams.getString("PeldaDex_ReportHost"));
        // Set before the lookup, so a missing key or a failed creation (its assignment never
        // happens) leaves SimpleDefaultPay in place.
        payPlugin = new SimpleDefaultPay();
        String payName = sdkParams.getString("PeldaDex_PayPlugin");
        if (payName != null) {
            try {
                payPlugin = (IPay) Class.forName(payName).newInstance();
            } catch (Exception e) {
                Log.e("PeldaDexSDK", "cannot create pay plugin " + payName + ": " + e);
            }
        }
        // The channel starts last, after reports and the pay plugin are ready.
        OSDK.getInstance().initSDK(activity);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getCurrChannel() {
        String channel = sdkParams.getString("PeldaDex_Channel");
        // A missing key gives 0; a value such as "12" gives 12, and a non-numeric value throws
        // NumberFormatException.
        return channel == null ? 0 : Integer.parseInt(channel);
    }

    public IPay getPayPlugin() {
        return payPlugin;
    }

    public void setSdkIsTouristAccount(boolean sdkIsTouristAccount) {
        this.sdkIsTouristAccount = sdkIsTouristAccount;
    }

    public void addSDKListener(IXMGameSDKListener listener) {
        // Null and already registered listeners (by equals) are ignored, so adding the same object
        // twice still yields one call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onResult(int code, String msg) {
        // Calls listeners in the order they were added, on the caller's thread.
        for (IXMGameSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        for (IXMGameSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
    }

    public void onAuthResult(UToken token) {
        for (IXMGameSDKListener listener : listeners) {
            listener.onAuthResult(token);
        }
    }

    public void onTouristBindCompleted(UToken token) {
        for (IXMGameSDKListener listener : listeners) {
            listener.onTouristBindCompleted(token);
        }
    }

    public void onLogout(int type, String msg) {
        for (IXMGameSDKListener listener : listeners) {
            listener.onLogout(type, msg);
        }
    }

    public void onFetchProductsResult(int code, Map<String, PeldaDexProduct> products) {
        for (IXMGameSDKListener listener : listeners) {
            // The listener method is named onFetchProductCallback, not onFetchProductsResult.
            listener.onFetchProductCallback(code, products);
        }
    }

    public void setWxEntryActivityCallbacks(IWxActivityCallback callback) {
        this.wxActivityCallback = callback;
    }

    public void onWxCreate(Activity activity) {
        if (wxActivityCallback != null) {
            wxActivityCallback.onCreate(activity);
        }
    }

    public void onWxNewIntent(Activity activity, Intent intent) {
        if (wxActivityCallback != null) {
            wxActivityCallback.onNewIntent(activity, intent);
        }
    }

    public void onWxDestroy(Activity activity) {
        if (wxActivityCallback != null) {
            wxActivityCallback.onDestroy(activity);
        }
    }

    public void onWxResp(Activity activity, Bundle bundle) {
        if (wxActivityCallback != null) {
            wxActivityCallback.onResp(activity, bundle);
        }
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /**
     * Each activity forward is a no-op until setActivityCallback installs an adapter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }
}
