package com.xiaomi.gamecenter.sdk.mi;

import android.content.Context;
import android.content.res.Configuration;

import com.peldadex.sdk.IApplicationListener;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.log.Log;

import org.cocos2dx.javascript.AppsFlyerWrapper;
import org.cocos2dx.javascript.WDNativePlatform;

/**
 * Application hooks invoked by PeldaDexSDK. Only onProxyCreate does work; the others just log.
 */
public class GameProxyApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        Log.d("PeldaDexSDK", "this is a test application");
        Log.d("PeldaDexSDK", "GameProxyApplication onProxyCreate");
        // Both native wrappers get the Application from PeldaDexSDK, so this needs the SDK
        // application to exist already.
        WDNativePlatform.getInstance().application = PeldaDexSDK.getInstance().getApplication();
        AppsFlyerWrapper.getInstance().setupSDK(PeldaDexSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        Log.d("PeldaDexSDK", "GameProxyApplication onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d("PeldaDexSDK", "GameProxyApplication onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        Log.d("PeldaDexSDK", "GameProxyApplication onProxyTerminate");
    }
}
