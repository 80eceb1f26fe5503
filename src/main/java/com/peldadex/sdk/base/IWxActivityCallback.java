package com.peldadex.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Events of the WeChat entry activities, handed on by PeldaDexSDK.
 */
public interface IWxActivityCallback {
    void onCreate(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onDestroy(Activity activity);

    void onResp(Activity activity, Bundle bundle);
}
