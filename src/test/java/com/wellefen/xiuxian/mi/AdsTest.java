/*
 * Drives HippoAdManager's static load and show calls after a launch and checks the callbacks the
 * game's scripts receive, read back from the JS bridge log through told. A rewarded video must
 * report reward and close and then no longer count as loaded; banner, interstitial and full-screen
 * ads report close; an empty id yields a no-fill load error. The second test checks that an
 * unloaded ad produces no callback.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.HippoAdManager;
import org.junit.Test;

public class AdsTest extends GameHarness {

    private static boolean told(String call) {
        for (String script : scripts()) {
            // Matching the end of each script ties the check to the exact callback and argument,
            // e.g. a script ending in .onClosed('inter1'); .
            if (script.endsWith("." + call + ";")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adsLoadShowAndTellTheScripts() {
        launch();
        HippoAdManager.initHippoSDK();
        idle();
        assertTrue(told("onInit(true)"));
        assertTrue(told("onAdLoad('YOUR_HIPPO_BANNER_AD_ID')"));

        HippoAdManager.loadRewardVideo("reward1");
        idle();
        assertTrue(told("onAdLoad('reward1')"));
        assertTrue(HippoAdManager.isLoaded("reward1"));
        HippoAdManager.showRewardVideoAds("reward1");
        idle();
        assertTrue(told("onReward('reward1')"));
        assertTrue(told("onClosed('reward1')"));
        assertFalse(HippoAdManager.isLoaded("reward1"));

        HippoAdManager.loadBanner("banner1");
        HippoAdManager.showBannerAds("banner1", 0);
        HippoAdManager.hideBannerAds("banner1");
        idle();
        assertTrue(told("onClosed('banner1')"));

        HippoAdManager.loadInterstitial("inter1");
        HippoAdManager.showInterstitialAds("inter1");
        idle();
        assertTrue(told("onClosed('inter1')"));

        HippoAdManager.loadFullScreenVideo("full1");
        HippoAdManager.showFullScreenVideo("full1");
        idle();
        assertTrue(told("onClosed('full1')"));

        // An empty id gets no fill, and the error echoes the id back as an empty quoted string.
        HippoAdManager.loadRewardVideo("");
        idle();
        assertTrue(told("onLoadError('','no fill')"));
    }

    @Test
    public void unloadedAdIsNotShownAndFirstInitOnlyMarks() {
        launch();
        idle();
        HippoAdManager.showRewardVideoAds("never-loaded");
        idle();
        assertFalse(told("onClosed('never-loaded')"));
        // Launch alone, without an explicit initHippoSDK call, must not report onInit(true).
        assertFalse(told("onInit(true)"));
    }
}
