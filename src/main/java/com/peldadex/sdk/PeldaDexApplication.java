/*
 * Forwards each of the four Application lifecycle events to the PeldaDexSDK singleton after the
 * framework's own handling. attachBaseContext comes first because that call loads the config and
 * creates the game's listener. The other three forward to that listener and do nothing while it is
 * absent.
 */
package com.peldadex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The manifest's application: hands the application's events to PeldaDexSDK, which drives the
 * game's IApplicationListener.
 */
public class PeldaDexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PeldaDexSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PeldaDexSDK.getInstance().onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PeldaDexSDK.getInstance().onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PeldaDexSDK.getInstance().onAppTerminate();
    }
}
