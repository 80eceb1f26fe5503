/*
 * Each lifecycle callback lets the engine's base class run first, then forwards the same event to
 * WDNativePlatform, HippoAdManager and PeldaDexSDK, so these singletons follow the activity's
 * state. onCreate hands this activity to WDNativePlatform and HippoAdManager before any later
 * forward reaches them. Activity results go only to PeldaDexSDK, and permission answers only to
 * the ad setup.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.peldadex.sdk.PeldaDexSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs the scripts; this hands the activity, its lifecycle and
 * its results to the native side.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is assigned before initApp, so initialization already runs with it set.
        WDNativePlatform.getInstance().context = this;
        WDNativePlatform.getInstance().initApp(this);
        HippoAdManager.setContext(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PeldaDexSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WDNativePlatform.getInstance().onResume();
        HippoAdManager.onAppResume(this);
        PeldaDexSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WDNativePlatform.getInstance().onPause();
        HippoAdManager.onAppPause(this);
        PeldaDexSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PeldaDexSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PeldaDexSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for a result are passed on so SDK login flows can finish;
        // QQ login in the tests completes this way.
        PeldaDexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad SDK is started once the phone-state permission request is answered; other request
        // codes are not handled here.
        if (requestCode == HippoAdManager.READ_PHONE_STATE) {
            HippoAdManager.initHippoSDK();
        }
    }
}
