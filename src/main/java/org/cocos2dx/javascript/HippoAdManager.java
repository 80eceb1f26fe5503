/*
 * Static bridge between the JavaScript game and HippoAdSdk. The game calls load and show methods
 * with an ad id, and SDK results come back as JavaScript calls on HippoAdSDKProxy, evaluated on
 * the GL thread. setContext stores the activity that later methods use for UI-thread and GL-thread
 * posting, so it has to come before them. setContext reaches initHippoSDK only when
 * READ_PHONE_STATE is already granted, and initHippoSDK's flag decides whether that call actually
 * initializes. Show methods act only when HippoAdSdk.isLoaded reports the id ready.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.hippo.ads.api.HippoAdSdk;
import com.hippo.ads.bean.BannerPosition;
import com.hippo.ads.listener.IAdsListener;
import com.hippo.ads.listener.IHippoSDKInitListener;
import com.hippo.ads.utils.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * ads广告展示相关
 */
public class HippoAdManager {
    private static final String TAG = "hippo_sdk";

    // Activity
    private static Cocos2dxActivity sMainActivity;
    // 是否初始化
    private static boolean isInitCalled = false;

    // 权限
    public static final int READ_PHONE_STATE = 10010;

    /**
     * 请求权限
     */
    private static boolean requestReadPhoneState(Activity context) {
        // Below Android M there are no runtime permissions, so this returns true. Otherwise a
        // missing permission starts an asynchronous request with code READ_PHONE_STATE (10010) and
        // returns false at once. The user's answer goes to the activity's permission-result
        // callback, not back here.
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                context.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);

            }
        }
        return isGranted;
    }


    //==================== 主动初始化方法 ====================

    /**
     * 设置Activity上下文和初始化SDK
     *
     * @param activity Activity
     */
    public static void setContext(Cocos2dxActivity activity) {
        sMainActivity = activity;
        Log.d(TAG, "setContext success");
        // When the permission is missing, init is skipped here. Only an already granted permission
        // leads into initHippoSDK.
        if (requestReadPhoneState(activity)) {
            initHippoSDK();
        }
    }

    /**
     * 初始化Hippo广告相关代码
     * 第一次调用只记录标记，之后的调用才真正初始化SDK
     */
    public static void initHippoSDK() {
        // The first call only sets isInitCalled; it does not make the SDK ready.
        // Since it stays true, every call after the first runs HippoAdSdk.init again.
        if (!isInitCalled) {
            isInitCalled = true;
            return;
        }
        // With no stored activity, no init is attempted and the game is told that init failed.
        if (sMainActivity == null) {
            Log.e(TAG, "HippoAdManager sMainActivity is null!");
            registerSdkInitCallBack(false);
            return;
        }
        // init and setAdsListener run on the UI thread in that order. The listener is set right
        // after init is requested, without waiting for the init callback.
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HippoAdSdk.init(sMainActivity, new IHippoSDKInitListener() {
                    @Override
                    public void onFailure(int code, String message) {
                        Logger.d("HippoAdManager hippoAdSDK init failure");
                        registerSdkInitCallBack(false);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.d("HippoAdManager hippoAdSDK init success.");
                        registerSdkInitCallBack(true);
                    }
                });
                HippoAdSdk.setAdsListener(new HippoAdsListener());
            }
        });
    }

    /**
     * SDK初始化结果回调
     *
     * @param success true: 成功，false: 失败
     */
    private static void registerSdkInitCallBack(boolean success) {
        // Builds one JavaScript call; for example, success=true gives ...onInit(true);, and
        // require is used when window.HippoAdSDKProxy is unset. On the GL thread it first requests
        // a 640x100 banner for the fixed banner id, whether init succeeded or not, and then
        // evaluates the call.
        Log.d(TAG, "Hippo SDK 1初始化成功:" + success);
        final String funcStr = String.format("(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onInit(%s);", success);
        sMainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // 传入自家运营平台bannerId
                HippoAdSdk.loadBannerAds("YOUR_HIPPO_BANNER_AD_ID", 640, 100);
                Cocos2dxJavascriptJavaBridge.evalString(funcStr);
            }
        });
    }


    //==================== Activity 生命周期方法 ====================

    public static void onAppResume(Context context) {
        HippoAdSdk.onAppResume(context);
    }

    public static void onAppPause(Context context) {
        HippoAdSdk.onAppPause(context);
    }


    //==================== 其他 ====================

    /**
     * 打开日志，仅供调试使用
     */
    public static void openDebugLog() {
        HippoAdSdk.openDebugLog();
    }

    /**
     * 广告类型判断广告是否加载完毕
     *
     * @param hippoAdId 广告ID
     */
    public static boolean isLoaded(String hippoAdId) {
        // isLoaded is asked three times (for stdout, for the log and for the return). The result
        // returned comes from the last query.
        System.out.println(HippoAdSdk.isLoaded(hippoAdId));
        Log.d(TAG, "isLoaded hippoAdId:" + hippoAdId + ", isLoaded:" + HippoAdSdk.isLoaded(hippoAdId));
        return HippoAdSdk.isLoaded(hippoAdId);
    }

    //==================== 激励视频 ====================

    /**
     * 加载激励视频
     *
     * @param hippoAdId 广告ID
     */
    public static void loadRewardVideo(String hippoAdId) {
        Log.d(TAG, "loadRewardVideo hippoAdId:" + hippoAdId);
        // Load requests go straight to the SDK on the caller's thread. Completion is reported
        // later through HippoAdsListener.hippoAdsLoaded, which calls onAdLoad in the game.
        HippoAdSdk.loadRewardVideoAds(hippoAdId);
    }

    /**
     * 展示激励视频广告
     *
     * @param hippoAdId 广告ID
     */
    public static void showRewardVideoAds(final String hippoAdId) {
        Log.d(TAG, "showRewardVideoAds hippoAdId:" + hippoAdId + ", isLoaded:" + HippoAdSdk.isLoaded(hippoAdId));
        // Only a loaded ad is shown, posted to the UI thread with the stored activity. An id that
        // is not loaded is dropped, and the game gets no callback.
        if (HippoAdSdk.isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HippoAdSdk.showRewardVideoAds(hippoAdId, sMainActivity);
                }
            });
        }
    }

    //==================== Banner ====================

    /**
     * 加载横幅广告
     *
     * @param hippoAdId 广告ID
     */
    public static void loadBanner(final String hippoAdId) {
        Log.d(TAG, "loadBanner hippoAdId:" + hippoAdId);
        // Unlike the other loads, the banner load is posted to the UI thread. It uses the same
        // 640x100 size as the banner requested after init.
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HippoAdSdk.loadBannerAds(hippoAdId, 640, 100);
            }
        });
    }

    /**
     * 展示横幅广告
     *
     * @param hippoAdId    广告ID
     * @param whichPostion 展示的位置 0 位顶部，其他为底部
     */
    public static void showBannerAds(final String hippoAdId, final int whichPostion) {
        Log.d(TAG, "showBannerAds hippoAdId:" + hippoAdId + ", isLoaded:" + HippoAdSdk.isLoaded(hippoAdId));
        if (HippoAdSdk.isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // whichPostion 0 selects TOP. Any other value, such as 1 or -1, selects
                    // BOTTOM.
                    HippoAdSdk.showBannerAds(sMainActivity, hippoAdId, whichPostion == 0 ? BannerPosition.TOP : BannerPosition.BOTTOM);
                }
            });
        }
    }

    /**
     * 隐藏横幅广告
     *
     * @param hippoAdId 广告ID
     */
    public static void hideBannerAds(String hippoAdId) {
        // hideBanner takes no id, so the hippoAdId argument has no effect on what is hidden.
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HippoAdSdk.hideBanner();
            }
        });
    }

    //==================== 插屏 ====================

    /**
     * 加载插屏广告
     *
     * @param hippoAdId 广告ID
     */
    public static void loadInterstitial(String hippoAdId) {
        Log.d(TAG, "loadInterstitial hippoAdId:" + hippoAdId);
        // Same pattern as loadRewardVideo: a direct SDK call with the result arriving through the
        // listener.
        HippoAdSdk.loadInterstitialAds(hippoAdId);
    }

    /**
     * 展示插屏广告
     *
     * @param hippoAdId 广告ID
     */
    public static void showInterstitialAds(final String hippoAdId) {
        Log.d(TAG, "showInterstitialAds hippoAdId:" + hippoAdId);
        // Shown only if loaded, on the UI thread; otherwise nothing happens.
        if (HippoAdSdk.isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HippoAdSdk.showInterstitialAds(hippoAdId, sMainActivity);
                }
            });
        }
    }


    //==================== 全面屏视频 ====================

    /**
     * 加载全面屏视频
     *
     * @param hippoAdId 广告ID
     */
    public static void loadFullScreenVideo(String hippoAdId) {
        Log.d(TAG, "loadFullScreenVideo hippoAdId:" + hippoAdId);
        HippoAdSdk.loadFullScreenVideoAds(hippoAdId);
    }

    /**
     * 展示全面屏视频广告
     *
     * @param hippoAdId 广告ID
     */
    public static void showFullScreenVideo(final String hippoAdId) {
        Log.d(TAG, "showFullScreenVideo hippoAdId:" + hippoAdId);
        // Same loaded-check and UI-thread posting as the other show methods.
        if (HippoAdSdk.isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HippoAdSdk.showFullScreenVideoAds(hippoAdId, sMainActivity);
                }
            });
        }
    }

    // 广告监听类
    public static class HippoAdsListener implements IAdsListener {
        /**
         * Each callback that reaches the game puts the ad id inside single quotes in a proxy call
         * and evaluates it on the GL thread through Cocos2dxJavascriptJavaBridge. The ad type goes
         * only to the log.
         */
        @Override
        public void hippoAdsLoaded(String hippoAdId, String adsType) {
            Log.d(TAG, "MainActivity adsType:" + adsType + " 加载成功");
            // The nested fallback resolves to the same object as the single form used by the other
            // callbacks.
            final String funcStr = String.format("(window.HippoAdSDKProxy || (window.HippoAdSDKProxy || require('HippoAdSDKProxy'))).onAdLoad('%s');", hippoAdId);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });

        }

        /**
         * A shown ad is only logged; the game gets no call for it.
         */
        @Override
        public void hippoAdsShown(String hippoAdId, String adsType) {
            Log.d(TAG, "MainActivity adsType:" + adsType + " 展示成功");
        }

        @Override
        public void hippoAdsClicked(String hippoAdId, String adsType) {
            Log.d(TAG, "MainActivity adsType:" + adsType + " 点击成功");
            final String funcStr = String.format("(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onClicked('%s');", hippoAdId);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }

        @Override
        public void hippoAdsClosed(String hippoAdId, String adsType) {
            Log.d(TAG, "MainActivity adsType:" + adsType + " 关闭成功");
            final String funcStr = String.format("(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onClosed('%s');", hippoAdId);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }


        /**
         * @param hippoAdId 广告ID
         * @param adsType   广告位类型
         */
        @Override
        public void hippoAdsVideoComplete(String hippoAdId, String adsType) {
            Log.d(TAG, "MainActivity adsType:" + adsType + " 奖励");
            // A completed video is passed to the game as onReward with the ad id.
            final String funcStr = String.format("(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onReward('%s');", hippoAdId);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }

        @Override
        public void hippoAdsError(final String hippoAdId, String adsType, int errCode, final String message) {
            Log.d(TAG, "MainActivity adsType:" + adsType + " 加载失败 errCode:" + errCode + ", message:" + message);
            // The second argument is always the literal "no fill", while errCode and message go
            // only to the log. For example, id r1 gives ...onLoadError('r1','no fill');.
            final String funcStr = String.format("(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onLoadError('%s','%s');", hippoAdId, "no fill");
            Log.d(TAG, "funcStr:" + funcStr);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }
    }

    /**
     * 发送自定义事件
     * @param key 自定义事件的名称
     * @param value 事件的值
     */
    public static void sendCustomEvent(String key, String value) {
        // Passed straight to the SDK on the caller's thread.
        HippoAdSdk.sendCustomEvent(key, value);
    }
}
