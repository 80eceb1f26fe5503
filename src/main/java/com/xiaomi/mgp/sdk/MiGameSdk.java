/*
 * Central singleton that loads SDK configuration from app assets, registers the WeChat API and
 * relays results to the game. Each result method such as onLoginCompletedResult wraps a loop over
 * the registered MiGameSdkListener objects in a Runnable and posts it to the main thread, so
 * callbacks arrive on the UI thread in registration order. Lifecycle methods such as onResume
 * forward the host Activity's events synchronously to each MIActivityListener. init must run
 * first: it fills params and pluginParams, which every key getter and getLoginTypes read.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIProductDetails;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.PluginParams;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.util.PropertiesUtils;
import com.xiaomi.mgp.sdk.wxapi.WXHelperPayListener;
import com.xiaomi.mgp.sdk.wxapi.WXHelperUserListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiGameSdk {

    /**
     * Created lazily by getInstance; one instance is shared by every caller in the process.
     */
    private static MiGameSdk instance;
    /**
     * Copy-on-write, so a listener added while a callback loop runs does not disturb it; the loop
     * iterates the snapshot taken when it began.
     */
    private List<MiGameSdkListener> sdkListeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced wholesale by setActivityListeners, which may install any list or null; the
     * lifecycle methods check for null before iterating.
     */
    private List<MIActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    private Activity context;
    /**
     * Set to the same Activity as context by init; only setApplication makes the two differ.
     */
    private Context application;
    private SDKParams params;
    private PluginParams pluginParams;
    private IWXAPI iwxapi;
    private WXHelperUserListener wxHelperUserListener;
    private WXHelperPayListener wxHelperPayListener;
    /**
     * Bound to the main Looper, so posted Runnables run on the UI thread no matter which thread
     * posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private MiGameSdk() {
        sdkListeners = new CopyOnWriteArrayList<>();
        activityListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static MiGameSdk getInstance() {
        if (instance == null) {
            instance = new MiGameSdk();
        }
        return instance;
    }

    /**
     * Reads mi_osdk_configs.properties into params and osdk_plugins.json into pluginParams, then
     * creates and registers the WeChat API with the weixin_appId value. The order matters: context
     * must be set before getContext() hands it to WXAPIFactory, and params must exist before
     * weixin_appId is read.
     */
    public void init(Activity context) {
        this.context = context;
        this.application = context;
        this.params = new SDKParams(PropertiesUtils.obtainAssetsConfigs(context, "mi_osdk_configs.properties"));
        this.pluginParams = new PluginParams(PropertiesUtils.obtainAssetsPlugin(context, "osdk_plugins.json"));
        this.iwxapi = WXAPIFactory.createWXAPI(getContext(), getParams().getString("weixin_appId"));
        iwxapi.registerApp(getParams().getString("weixin_appId"));
    }

    /**
     * Adds the listener once; null and a listener already present by equals are ignored, so
     * registering the same object twice does not double every callback.
     */
    public void setSdkListener(MiGameSdkListener listener) {
        if (!sdkListeners.contains(listener) && null != listener) {
            sdkListeners.add(listener);
        }
    }

    /**
     * Posts rather than calls directly: even when invoked on the main thread, listeners run on a
     * later turn of the message loop, after the caller returns. code and desc reach each listener
     * unchanged.
     */
    public void onInitCompletedResult(final int code, final String desc) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onInitCompleted(code, desc);
                }
            }
        });
    }

    public void onLoginCompletedResult(final int code, final MIUserInfo info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onLoginCompleted(code, info);
                }
            }
        });
    }

    public void onLogoutCompletedResult(final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onLogoutCompleted(code, msg);
                }
            }
        });
    }

    /**
     * The visitor-login listener is handed through untouched, so every registered listener
     * receives the same object.
     */
    public void onVisitorClickCallback(final boolean isAvailable, final MIContact.OnVisitorLoginListener listener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onVisitorClickCallback(isAvailable, listener);
                }
            }
        });
    }

    public void onVisitorBindLoginCompleted(final int code, final MIUserInfo info, final MIContact.OnVisitorBindListener bindListener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onVisitorBindLoginCallback(code, info, bindListener);
                }
            }
        });
    }

    public void onBindCompletedResult(final int code, final MIUserInfo info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onBindCompleted(code, info);
                }
            }
        });
    }

    public void onSwitchCompletedResult(final int code, final MIUserInfo info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onSwitchCompleted(code, info);
                }
            }
        });
    }

    public void onPayCompletedResult(final int code, final MIPayInfo info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onPayCompleted(code, info);
                }
            }
        });
    }

    public void onSubscribeGoodsResult(final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onSubscribeCompleted(code, msg);
                }
            }
        });
    }

    public void onUnsubscribeGoodsResult(final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onUnSubscribeCompleted(code, msg);
                }
            }
        });
    }

    /**
     * Every listener receives the same map reference, not a copy, so a change made by one listener
     * is seen by the ones after it.
     */
    public void onFetchProductsResult(final int code, final Map<String, MIProductDetails> map) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener sdkListener : sdkListeners) {
                    sdkListener.onFetchProductsCompleted(code, map);
                }
            }
        });
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    public WXHelperUserListener getWxHelperUserListener() {
        return wxHelperUserListener;
    }

    public void setWxHelperUserListener(WXHelperUserListener wxHelperUserListener) {
        this.wxHelperUserListener = wxHelperUserListener;
    }

    public WXHelperPayListener getWxHelperPayListener() {
        return wxHelperPayListener;
    }

    public void setWxHelperPayListener(WXHelperPayListener wxHelperPayListener) {
        this.wxHelperPayListener = wxHelperPayListener;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public SDKParams getParams() {
        return params;
    }

    /**
     * Reads SERVER_PUBLIC_KEY from the properties loaded in init; this and the other key getters
     * below need init to have run, since params is set there.
     */
    public String getServerPublicKey() {
        return params.getString("SERVER_PUBLIC_KEY");
    }

    public String getServerBaseUrl() {
        return getParams().getString("SDK_SERVER_BASEURL");
    }

    public String getClientPrivateKey() {
        return params.getString("CLIENT_PRIVATE_KEY");
    }

    public void setParams(SDKParams params) {
        this.params = params;
    }

    public PluginParams getPluginParams() {
        return pluginParams;
    }

    /**
     * Splits LOGIN_TYPES on commas without trimming: "google,facebook" gives [google, facebook],
     * while "google, facebook" keeps a leading space on the second entry. An empty value yields a
     * one-element list holding an empty string. The result is a fresh mutable ArrayList, so
     * callers may change it freely.
     */
    public List<String> getLoginTypes() {
        String loginTypes = MiGameSdk.getInstance().getParams().getString("LOGIN_TYPES");
        String[] temp = loginTypes.split(",");
        return new ArrayList<String>(Arrays.asList(temp));
    }

    /**
     * Same comma split as getLoginTypes, applied to PAY_TYPES.
     */
    public List<String> getPayTypes() {
        String payTypes = MiGameSdk.getInstance().getParams().getString("PAY_TYPES");
        String[] temp = payTypes.split(",");
        return new ArrayList<String>(Arrays.asList(temp));
    }

    public void setPluginParams(PluginParams pluginParams) {
        this.pluginParams = pluginParams;
    }

    public List<MIActivityListener> getActivityListeners() {
        return activityListeners;
    }

    /**
     * A list set here replaces the copy-on-write list, so iteration safety then depends on the
     * list passed in; passing null turns off all lifecycle forwarding.
     */
    public void setActivityListeners(List<MIActivityListener> activityListeners) {
        this.activityListeners = activityListeners;
    }

    public String getGoogleClientID() {
        return params.getString("google_clientID");
    }

    public String getFacebookApplicationId() {
        return params.getString("facebook_applicationId");
    }


    public String getFacebookProtocolScheme() {
        return params.getString("facebook_scheme");
    }

    public String getMiPassportAppId() {
        return params.getString("mipassport_appId");
    }

    public String getMiPassporRedirectUrl() {
        return params.getString("mipassport_redirectUrl");
    }

    public String getGooglePayPublicKey() {
        return params.getString("googlePay_publicKey");
    }

    public String getMiPayPublicKey() {
        return params.getString("mipay_publicKey");
    }

    public String getMiPayPrivateKey() {
        return params.getString("mipay_privateKey");
    }

    /**
     * Prefers the main-looper Handler, falls back to the Activity's runOnUiThread only when
     * handler is null, and drops the Runnable if both are null.
     */
    public void runOnMainThread(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    /**
     * Forwards the host Activity's result arguments unchanged to each activity listener,
     * synchronously and in list order; a listener that throws stops the remaining ones from being
     * called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityListeners != null) {
            for (MIActivityListener listener : activityListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The lifecycle forwarders from here on share one pattern: a null list is skipped, otherwise
     * each listener is called on the current thread.
     */
    public void onCreate() {
        if (activityListeners != null) {
            for (MIActivityListener listener : activityListeners) {
                listener.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityListeners != null) {
            for (MIActivityListener listener : activityListeners) {
                listener.onStart();
            }
        }
    }

    public void onPause() {
        if (activityListeners != null) {
            for (MIActivityListener listener : activityListeners) {
                listener.onPause();
            }
        }
    }

    public void onResume() {
        if (activityListeners != null) {
            for (MIActivityListener listener : activityListeners) {
                listener.onResume();
            }
        }
    }

    public void onStop() {
        if (activityListeners != null) {
            for (MIActivityListener listener : activityListeners) {
                listener.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityListeners != null) {
            for (MIActivityListener listener : activityListeners) {
                listener.onDestroy();
            }
        }
    }

    /**
     * All listeners write into the same Bundle, so keys used by different listeners must not
     * collide.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (activityListeners != null) {
            for (MIActivityListener listener : activityListeners) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * Returns the Activity given to init unless setApplication replaced it.
     */
    public Context getApplication() {
        return application;
    }

    public void setApplication(Context application) {
        this.application = application;
    }
}
