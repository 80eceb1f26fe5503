// Stand-in for the Hippo ads SDK (com.hippo.ads): no ad network here; loads succeed at once and shows play through, so the game's ad code runs.
package com.hippo.ads.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hippo.ads.bean.BannerPosition;
import com.hippo.ads.listener.IAdsListener;
import com.hippo.ads.listener.IHippoSDKInitListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a map from ad id to type. A load with a non-empty id marks that id loaded and reports it
 * to the single listener; a null or empty id reports error -1. A show call removes the id and
 * fires shown, then video complete for reward and full-screen ads, then closed, all within the
 * show call. A banner stays loaded and is closed only through hideBanner.
 */
public class HippoAdSdk {

    private static final String TAG = "HippoAds";
    private static final String REWARD = "reward";
    private static final String INTERSTITIAL = "interstitial";
    private static final String FULLSCREEN = "fullscreen";
    private static final String BANNER = "banner";

    private static final Map<String, String> loaded = new HashMap<String, String>();
    private static IAdsListener adsListener;
    private static String shownBanner;

    // Like the real SDK, init answers later, on the main thread.
    public static void init(Activity activity, final IHippoSDKInitListener listener) {
        Log.d(TAG, "init");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    public static void setAdsListener(IAdsListener listener) {
        adsListener = listener;
    }

    public static void loadRewardVideoAds(String id) {
        load(id, REWARD);
    }

    public static void loadInterstitialAds(String id) {
        load(id, INTERSTITIAL);
    }

    public static void loadFullScreenVideoAds(String id) {
        load(id, FULLSCREEN);
    }

    public static void loadBannerAds(String id, int width, int height) {
        Log.d(TAG, "banner size " + width + "x" + height);
        load(id, BANNER);
    }

    public static boolean isLoaded(String id) {
        synchronized (loaded) {
            return id != null && loaded.containsKey(id);
        }
    }

    public static void showRewardVideoAds(String id, Activity activity) {
        play(id, REWARD, true);
    }

    public static void showInterstitialAds(String id, Activity activity) {
        play(id, INTERSTITIAL, false);
    }

    public static void showFullScreenVideoAds(String id, Activity activity) {
        play(id, FULLSCREEN, true);
    }

    // A loaded ad plays through once: shown, the video completed (for videos), closed.
    private static void play(String id, String type, boolean video) {
        if (!take(id)) {
            return;
        }
        IAdsListener l = adsListener;
        if (l != null) {
            l.hippoAdsShown(id, type);
            if (video) {
                l.hippoAdsVideoComplete(id, type);
            }
            l.hippoAdsClosed(id, type);
        }
    }

    public static void showBannerAds(Activity activity, String id, BannerPosition pos) {
        if (!isLoaded(id)) {
            Log.d(TAG, "banner not loaded: " + id);
            return;
        }
        shownBanner = id;
        Log.d(TAG, "show banner " + id + " at " + pos);
        IAdsListener l = adsListener;
        if (l != null) {
            l.hippoAdsShown(id, BANNER);
        }
    }

    public static void hideBanner() {
        String id = shownBanner;
        shownBanner = null;
        if (id == null) {
            return;
        }
        IAdsListener l = adsListener;
        if (l != null) {
            l.hippoAdsClosed(id, BANNER);
        }
    }

    public static void onAppResume(Context context) {
        Log.d(TAG, "onAppResume");
    }

    public static void onAppPause(Context context) {
        Log.d(TAG, "onAppPause");
    }

    public static void openDebugLog() {
        Log.d(TAG, "openDebugLog");
    }

    public static void sendCustomEvent(String key, String value) {
        Log.d(TAG, "customEvent " + key + "=" + value);
    }

    private static void load(String id, String type) {
        IAdsListener l = adsListener;
        if (id == null || id.length() == 0) {
            if (l != null) {
                l.hippoAdsError(id, type, -1, "empty ad id");
            }
            return;
        }
        synchronized (loaded) {
            loaded.put(id, type);
        }
        if (l != null) {
            l.hippoAdsLoaded(id, type);
        }
    }

    private static boolean take(String id) {
        synchronized (loaded) {
            if (id == null || !loaded.containsKey(id)) {
                Log.d(TAG, "ad not loaded: " + id);
                return false;
            }
            loaded.remove(id);
            return true;
        }
    }
}
