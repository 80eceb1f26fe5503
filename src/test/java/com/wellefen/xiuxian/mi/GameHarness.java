package com.wellefen.xiuxian.mi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Runs the app as Android would (manifest application, launched AppActivity) against the stand-in
 * server, and resets the program's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected static StandInServer server;

    private static final String[] SINGLETONS = {
            "org.cocos2dx.javascript.WDNativePlatform", "org.cocos2dx.javascript.MiWrapper",
            "org.cocos2dx.javascript.TDGameWrapper", "org.cocos2dx.javascript.AppsFlyerWrapper",
            "org.cocos2dx.javascript.HippoAdManager", "com.hippo.ads.api.HippoAdSdk",
            "com.peldadex.sdk.PeldaDexSDK", "com.peldadex.sdk.platform.PeldaDexPlatform", "com.peldadex.sdk.OSDK",
            "com.peldadex.sdk.distributor.report.PeldaDexVisitorID",
            "com.peldadex.sdk.distributor.report.ReporterUtils",
            "com.peldadex.wali.gamecenter.report.ReportManager", "com.peldadex.wali.gamecenter.report.db.DBManager",
            "com.xiaomi.mgp.sdk.MiGameSdk", "com.xiaomi.mgp.sdk.MiGameVisitorID",
            "com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform", "com.xiaomi.mgp.sdk.migamesdk.code.MIUserPresenter",
            "com.xiaomi.mgp.sdk.migamesdk.code.MIPayPresenter", "com.xiaomi.mgp.sdk.migamesdk.code.MIPayProxy",
            "com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils", "com.xiaomi.mgp.sdk.util.SharedPreferencesUtil",
            "com.xiaomi.mgp.sdk.wxapi.WXHelperUtil"};

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(18087);
        }
    }

    @After
    public void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || field.getType() == String.class) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (Modifier.isFinal(modifiers)) {
                    if (value instanceof Map) ((Map<?, ?>) value).clear();
                    if (value instanceof Collection) ((Collection<?>) value).clear();
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (field.getType() == int.class) {
                    field.setInt(null, 0);
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                }
            }
        }
    }

    protected static AppActivity launch() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> logged("WDNativePlatform", "onInitResult: 1init success"));
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (servers and worker threads answer
     * meanwhile); fails after 10 seconds.
     */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static boolean logged(String tag, String message) {
        return logs(tag).contains(message);
    }

    /**
     * The scripts the native side has run in the game's JS engine.
     */
    protected static List<String> scripts() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }
}
