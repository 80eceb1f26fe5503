package com.wellefen.xiuxian.mi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.base.IXMGameSDKListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoginFragment;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WDNativePlatform;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Runs the app as Android would (manifest application, launched AppActivity) against the stand-in
 * server, and resets the program's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    // rows of the login panel, in LOGIN_TYPES order 10,5,4,0,100
    protected static final int MI = 0, QQ = 1, WECHAT = 2, VISITOR = 3, TOURIST = 4;
    protected static StandInServer server;
    protected static ActivityController<AppActivity> game;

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
    public void tearDown() throws Exception {
        resetSingletons();
    }

    private static void resetSingletons() throws Exception {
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

    /**
     * Launches the game, the phone permission granted before (so ads set up without asking).
     */
    protected static AppActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final int inits = Collections.frequency(logs("WDNativePlatform"), "onInitResult: 1init success");
        game = Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> Collections.frequency(logs("WDNativePlatform"), "onInitResult: 1init success") > inits);
        return game.get();
    }

    /**
     * Launches the game and logs in from its login call with the visitor account (channel 0).
     */
    protected static AppActivity launchLoggedIn() throws Exception {
        AppActivity app = launch();
        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", VISITOR);
        awaitLogin(1);
        return app;
    }

    protected static void pick(Activity app, String tag, int row) {
        LoginFragment panel = fragment(app, tag);
        clickRow((RecyclerView) view(panel.getView(), "recycle_login"), row);
    }

    /**
     * The game's login result once it has received that many.
     */
    protected static JSONObject awaitLogin(int count) throws Exception {
        await(() -> scripts().stream().filter(s -> s.contains("wdNativeLoginResult")).count() >= count);
        return lastResult("wdNativeLoginResult");
    }

    /**
     * A new process: the program's memory is gone, what it saved stays; the application starts
     * again and the game is launched.
     */
    protected static AppActivity restart() throws Exception {
        resetSingletons();
        Application application = RuntimeEnvironment.getApplication();
        PeldaDexSDK.getInstance().onAppAttachBaseContext(application, application);
        PeldaDexSDK.getInstance().onAppCreate();
        return launch();
    }

    /**
     * Records each call PeldaDexSDK makes to its listeners from now on, as name[arguments].
     */
    protected static List<String> recordSdkCalls() {
        List<String> calls = new ArrayList<>();
        PeldaDexSDK.getInstance().addSDKListener(recorder(IXMGameSDKListener.class, calls));
        return calls;
    }

    /**
     * A listener of that type that writes each call it gets into calls, as name[arguments].
     */
    @SuppressWarnings("unchecked")
    protected static <T> T recorder(Class<T> type, final List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock in step with real time, until the condition holds (servers
     * and worker threads answer meanwhile); fails after 10 seconds.
     */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /**
     * The view of a shown fragment or activity with that resource name.
     */
    protected static <T extends View> T view(View root, String idName) {
        return root.findViewById(ResourcesUtils.getViewId(root.getContext(), idName));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(Activity activity, String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Taps a row of a list, as a player would.
     */
    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * The JSON the game last received through window.<function>('...').
     */
    protected static JSONObject lastResult(String function) throws JSONException {
        String prefix = "window." + function + "('";
        String last = null;
        for (String script : scripts()) {
            if (script.startsWith(prefix)) {
                last = script.substring(prefix.length(), script.length() - 2);
            }
        }
        return last == null ? null : new JSONObject(last);
    }

    /**
     * The WeChat app, played by the test: installed, keeps the requests sent to it, and hands the
     * response carried by an entry activity's intent to that activity.
     */
    protected static List<Object> installWeChat() {
        final List<Object> sent = new ArrayList<>();
        MiGameSdk.getInstance().setIwxapi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return true;
                        case "sendReq":
                            sent.add(args[0]);
                            return true;
                        case "handleIntent":
                            Bundle extras = ((Intent) args[0]).getExtras();
                            ((IWXAPIEventHandler) args[1]).onResp(extras.getInt("_wxapi_command_type") == 5
                                    ? new PayResp(extras) : new SendAuth.Resp(extras));
                            return true;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
        return sent;
    }

    /**
     * The order the stand-in server made for that game order id, as soon as it exists.
     */
    protected static StandInServer.Order awaitOrder(String cpOrderId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (StandInServer.Order order : server.orders.values()) {
                if (cpOrderId.equals(order.cpOrderId)) {
                    return order;
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no order " + cpOrderId);
    }
}
