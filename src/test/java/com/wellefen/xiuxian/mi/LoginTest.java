/*
 * Exercises each login path, started from WDNativePlatform.login or the OSDK entry points, and
 * judges the outcome from the last wdNativeLoginResult the scripts receive and from what
 * PreferencesUtils saved. Third-party answers are played by the test: the Mi reply goes through
 * the ResultReceiver in the launched intent, the QQ reply through an activity result. Saved-login
 * checks rely on restart keeping preferences while singletons are cleared. Rows are picked by
 * position, so the LOGIN_TYPES order decides which channel each constant selects.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.widget.RecyclerView;

import com.peldadex.sdk.OSDK;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.distributor.report.PeldaDexVisitorID;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.MiGameVisitorID;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoadingFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoginFragment;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WDNativePlatform;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameHarness {

    /**
     * Success needs a numeric uid above zero and a non-empty token; parseLong throws on a
     * non-numeric uid, which also fails the test.
     */
    private static void assertLoggedIn(JSONObject result) throws Exception {
        assertEquals("success", result.getString("result"));
        assertTrue(Long.parseLong(result.getString("uid")) > 0);
        assertFalse(result.getString("token").isEmpty());
    }
    @Test
    public void panelListsLoginTypesAndVisitorLogsInThroughChannelServer() throws Exception {
        AppActivity app = launch();
        MiGameSdk.getInstance().getParams().putString("LOGIN_TYPES", "10,5,4,0,100,9"); // 9 has no plugin
        WDNativePlatform.login();
        idle();
        LoginFragment panel = fragment(app, "mi_login");
        // Six configured types give five rows: the type without a plugin is left out of the
        // adapter.
        assertEquals(5, ((RecyclerView) view(panel.getView(), "recycle_login")).getAdapter().getItemCount());
        pick(app, "mi_login", VISITOR);
        assertLoggedIn(awaitLogin(1));
        // Visitor login saves channel 0 and the login flag, which a later restart reads back.
        assertEquals(0, PreferencesUtils.getInt(app, "channelId", -1));
        assertTrue(PreferencesUtils.getBoolean(app, "isLogin", false));
    }

    @Test
    public void miAccountLogsInThroughOAuth() throws Exception {
        AppActivity app = launch();
        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", MI);
        // Choosing the Mi row starts the account authorization activity instead of logging in
        // directly; its intent carries the receiver the answer must go to.
        Intent authorize = shadowOf(app).getNextStartedActivity();
        assertEquals("com.xiaomi.account.openauth.action.AUTH", authorize.getAction());
        Bundle answer = new Bundle();
        // An access token in an OK result is all this flow needs; it is sent back through the
        // intent's extra_response receiver.
        answer.putString("access_token", "mi-access-token");
        ((ResultReceiver) authorize.getParcelableExtra("extra_response")).send(Activity.RESULT_OK, answer);
        assertLoggedIn(awaitLogin(1));
        assertEquals(10, PreferencesUtils.getInt(app, "channelId", -1));
    }

    @Test
    public void qqLogsInThroughActivityResult() throws Exception {
        AppActivity app = launch();
        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", QQ);
        // QQ login is started for a result, so the answer returns through onActivityResult, which
        // the activity forwards to PeldaDexSDK; it is saved as channel 5.
        ShadowActivity.IntentForResult login = shadowOf(app).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("openid", "qq-openid").putExtra("access_token", "qq-token")
                .putExtra("expires_time", 7200L);
        shadowOf(app).receiveResult(login.intent, Activity.RESULT_OK, answer);
        assertLoggedIn(awaitLogin(1));
        assertEquals(5, PreferencesUtils.getInt(app, "channelId", -1));
    }

    @Test
    public void wechatWithoutAppOrClosedPanelFails() throws Exception {
        AppActivity app = launch();
        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", WECHAT);
        // With WeChat reported absent, the panel shows a toast and the game still receives a fail
        // result.
        assertEquals("未安装客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("fail", awaitLogin(1).getString("result"));

        WDNativePlatform.login();
        idle();
        view(((LoginFragment) fragment(app, "mi_login")).getView(), "btn_close_login").performClick();
        // awaitLogin counts results, so 2 means closing the panel produced a second, separate
        // answer.
        assertEquals("fail", awaitLogin(2).getString("result"));
    }

    @Test
    public void savedLoginLogsInAgainAndExpiredTokenEndsIt() throws Exception {
        AppActivity app = launchLoggedIn();
        String uid = lastResult("wdNativeLoginResult").getString("uid");

        // restart clears memory but keeps preferences, so this login uses the saved token and
        // shows the loading fragment instead of the panel; the uid must match the first login.
        app = restart();
        WDNativePlatform.login();
        idle();
        assertNotNull(fragment(app, "mi_loading"));
        JSONObject again = awaitLogin(2);
        assertLoggedIn(again);
        assertEquals(uid, again.getString("uid"));

        app = restart();
        // A token the server rejects ends the session: the expiry toast appears and isLogin is
        // cleared.
        PreferencesUtils.putString(app, "token", "wrong");
        WDNativePlatform.login();
        await(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferencesUtils.getBoolean(app, "isLogin", true));
    }

    @Test
    public void guestLoginWhenTouristsAreAllowedOnly() throws Exception {
        launch();
        // The flag is restored in finally because the server is shared, so a timed-out wait cannot
        // leave tourist login refused for later tests.
        server.touristLoginAllowed = false;
        try {
            WDNativePlatform.miGuestLogin();
            await(() -> logged("WDNativePlatform", "onTouristResult: false"));
        } finally {
            server.touristLoginAllowed = true;
        }
        assertEquals("fail", awaitLogin(1).getString("result"));

        WDNativePlatform.miGuestLogin();
        assertLoggedIn(awaitLogin(2));
    }

    @Test
    public void touristPromptConfirmsOrCancels() throws Exception {
        AppActivity app = launch();
        // Enabling this parameter makes the tourist row open a dialog: cancel gives fail, confirm
        // logs in as channel 100.
        PeldaDexSDK.getInstance().getSDKParams().putString("PeldaDex_TouristPromptDialog", "true");
        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", TOURIST);
        ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("peldadex_btn_cancel", "id", app.getPackageName())).performClick();
        assertEquals("fail", awaitLogin(1).getString("result"));

        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", TOURIST);
        ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("peldadex_btn_confirm", "id", app.getPackageName())).performClick();
        assertLoggedIn(awaitLogin(2));
        assertEquals(100, PreferencesUtils.getInt(app, "channelId", -1));
    }

    @Test
    public void logoutClearsSavedLoginAndCancelKeepsIt() throws Exception {
        AppActivity app = launchLoggedIn();
        // The recorder lists SDK listener calls by name and arguments, so logout codes 9 and 8 can
        // be matched exactly.
        List<String> calls = recordSdkCalls();

        // Passing true asks for confirmation first; the negative button reports code 9 and leaves
        // the saved login intact.
        MIPlatform.getInstance().logout(app, true);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> calls.contains("onLogout[9, SDK user cancel logout]"));
        assertTrue(PreferencesUtils.getBoolean(app, "isLogin", false));

        // OSDK.logout completes with no dialog click, clears isLogin and the token, and reports
        // code 8.
        OSDK.getInstance().logout();
        await(() -> calls.contains("onLogout[8, SDK user logout]"));
        assertFalse(PreferencesUtils.getBoolean(app, "isLogin", true));
        assertEquals("", PreferencesUtils.getString(app, "token"));
    }

    @Test
    public void switchAccountShowsFreshPanelRoutedLikeLogin() throws Exception {
        AppActivity app = launchLoggedIn();

        // The switch panel uses tag mi_switch and routes picks as login does, so WeChat without
        // the app gives the second result, fail.
        OSDK.getInstance().switchLogin();
        idle();
        pick(app, "mi_switch", WECHAT);
        assertEquals("fail", awaitLogin(2).getString("result"));

        // With switching allowed, tapping the loading view during a saved login opens the switch
        // panel, and a visitor pick becomes the third result.
        OSDK.getInstance().setCanClickToSwitchAccount(true);
        WDNativePlatform.login();
        idle();
        LoadingFragment loading = fragment(app, "mi_loading");
        view(loading.getView(), "layout_progress").performClick();
        idle();
        pick(app, "mi_switch", VISITOR);
        assertLoggedIn(awaitLogin(3));
    }

    @Test
    public void customLoginRunsTheChannelOrRefusesIt() throws Exception {
        AppActivity app = launch();
        // Channel 9 is refused with a toast, while 10 starts the Mi authorization as the panel row
        // does.
        OSDK.getInstance().loginCustom("9");
        assertEquals("not support current channel", ShadowToast.getTextOfLatestToast());

        OSDK.getInstance().loginCustom("10");
        Intent authorize = shadowOf(app).getNextStartedActivity();
        Bundle answer = new Bundle();
        answer.putString("access_token", "mi-custom-token");
        ((ResultReceiver) authorize.getParcelableExtra("extra_response")).send(Activity.RESULT_OK, answer);
        assertLoggedIn(awaitLogin(1));
        // Custom login shows no loading fragment, yet its saved token is checked like any other on
        // the next login.
        assertNull(fragment(app, "mi_loading"));

        PreferencesUtils.putString(app, "token", "wrong");
        WDNativePlatform.login();
        await(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferencesUtils.getBoolean(app, "isLogin", true));
    }

    @Test
    public void visitorIdsAreKeptUntilInvalidatedOrReInit() {
        AppActivity app = launch();
        String id = PeldaDexVisitorID.getInstance().getID();
        assertEquals(id, PeldaDexVisitorID.getInstance().getID());
        // Marking the current ID invalid makes the next getID produce a new one, and reInit
        // replaces it again.
        PeldaDexVisitorID.getInstance().updateVisitorState(id, false);
        String renewed = PeldaDexVisitorID.getInstance().getID();
        assertNotEquals(id, renewed);
        PeldaDexVisitorID.reInit(app);
        assertNotEquals(renewed, PeldaDexVisitorID.getInstance().getID());

        String miId = MiGameVisitorID.getInstance().getID();
        assertEquals(miId, MiGameVisitorID.getInstance().getID());
        MiGameVisitorID.reInit(app);
        assertNotEquals(miId, MiGameVisitorID.getInstance().getID());
    }
}
