package com.peldadex.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of the game, named in the aggregator's config and driven by
 * PeldaDexApplication.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
