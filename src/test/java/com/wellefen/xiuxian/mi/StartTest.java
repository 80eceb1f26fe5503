/*
 * Checks what launching the game activity starts. It looks for the SDK init result sent to the
 * game, the TalkingData init log line with its appId and channel, AppsFlyer log output and the
 * context held by WDNativePlatform. It then follows the ad SDK start: a READ_PHONE_STATE
 * permission request, the grant answered by hand, and the ad init whose success is expected to run
 * ON_INIT in the game's scripts.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HippoAdManager;
import org.cocos2dx.javascript.WDNativePlatform;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameHarness {
    /**
     * Script the game is expected to receive once the ad SDK reports a successful init.
     */
    private static final String ON_INIT = "(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onInit(true);";

    @Test
    public void launchInitsTheSdksAnalyticsAndAds() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> logged("WDNativePlatform", "onInitResult: 1init success"));
        // The appId is asserted exactly as the launch writes it to the log.
        assertTrue(logged("TalkingData", "init appId=YOUR_TALKINGDATA_APP_ID channel=xiaomi"));
        assertSame(app, WDNativePlatform.getInstance().context);
        assertFalse(logs("AppsFlyer_4.8.13").isEmpty());

        assertEquals(HippoAdManager.READ_PHONE_STATE, shadowOf(app).getLastRequestedPermission().requestCode);
        app.onRequestPermissionsResult(HippoAdManager.READ_PHONE_STATE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // Granting the permission alone does not produce the init script.
        assertFalse(scripts().contains(ON_INIT));
        HippoAdManager.initHippoSDK();
        // idle() lets posted main-thread work run; HippoAdSdk.init answers its listener through
        // such a post rather than inside the call.
        idle();
        assertTrue(scripts().contains(ON_INIT));
    }
}
