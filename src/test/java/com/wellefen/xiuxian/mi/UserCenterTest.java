/*
 * Tests of the user centre and account binding. The helpers build the activities the game started,
 * reading the intents from Robolectric's record of started activities, and return the bind
 * screen's result to the host. QQ login is faked by answering the started login intent with an
 * openid and an access token. The tests check toasts, stored preferences such as channelId and
 * visitorId, and the answer passed to the acquire-account callback.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.sdk.OSDK;
import com.xiaomi.mgp.sdk.activity.MiGameAutoBindUserActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WDNativePlatform;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends GameHarness {
    // bind-screen rows: LOGIN_TYPES 10,5,4,0,100 less the visitor and the current channel

    private static UserCenterActivity openUserCenter(AppActivity app) {
        // The call only starts an intent; the activity is built here from the next started intent,
        // so each call takes one intent off the host's queue.
        OSDK.getInstance().openUserCenter();
        return Robolectric.buildActivity(UserCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the bind screen the host started, taps the bind button of that row and hands the
     * screen's answer back to the host.
     */
    private static void bindRow(Activity host, int row) {
        // The bind screen is started for a result, so its intent is read from the for-result
        // queue, and that request is handed back in receiveResult below.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        MiGameAutoBindUserActivity screen = Robolectric.buildActivity(MiGameAutoBindUserActivity.class, started.intent).setup().get();
        RecyclerView list = view(screen.getWindow().getDecorView(), "migame_recycler_view");
        clickRow(list, 0);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be among the ones the list shows.
        View bind = view(list.findViewHolderForAdapterPosition(row).itemView, "migame_bind");
        bind.performClick();
        // The screen's result code and result intent are passed to the host, which is then
        // expected to start the QQ login that answerQq answers.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void answerQq(Activity host, int resultCode, String openid) {
        Intent login = shadowOf(host).getNextStartedActivityForResult().intent;
        // The openid decides which account is used: a login with "qq-taken" followed by a bind
        // with the same openid is refused as already bound. The token is "t-" followed by the
        // openid.
        shadowOf(host).receiveResult(login, resultCode, new Intent().putExtra("openid", openid).putExtra("access_token", "t-" + openid));
    }

    @Test
    public void userCentreShowsAccountItemsSwitchAndClose() throws Exception {
        AppActivity app = launchLoggedIn();
        UserCenterActivity centre = openUserCenter(app);
        View root = centre.getWindow().getDecorView();
        // The displayed name is the userId stored in preferences, and the avatar is the visitor
        // drawable.
        assertEquals(PreferencesUtils.getString(app, "userId"), ((TextView) view(root, "uc_tv_user_name")).getText().toString());
        assertEquals(R.drawable.migame_login_visitor, shadowOf(((ImageView) view(root, "uc_iv_user_avatar")).getDrawable()).getCreatedFromResId());
        assertEquals(1, ((RecyclerView) view(root, "uc_rv_center_modules")).getAdapter().getItemCount());
        view(root, "iv_close").performClick();
        assertTrue(centre.isFinishing());

        // With channelId 13 stored, the module list has a second row, and tapping that row leads
        // to the modify-password log line.
        PreferencesUtils.putInt(app, "channelId", 13);
        centre = openUserCenter(app);
        root = centre.getWindow().getDecorView();
        clickRow((RecyclerView) view(root, "uc_rv_center_modules"), 1);
        assertTrue(logged("PlatformProxy", "modify password for UserCenterActivity"));
        view(root, "uc_btn_user_switch").performClick();
        idle();
        assertTrue(centre.isFinishing());
        // Switching closes the centre and opens the "mi_switch" fragment in the game activity.
        assertNotNull(fragment(app, "mi_switch"));
    }

    @Test
    public void visitorBindsAChannelAccountToTheTourist() throws Exception {
        AppActivity app = launch();
        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", TOURIST);
        awaitLogin(1);

        MIPlatform.getInstance().autoBindUser(app);
        bindRow(app, 1);
        // A cancelled QQ login brings the bind-failure toast.
        answerQq(app, Activity.RESULT_CANCELED, "qq-none");
        assertEquals("绑定账号登录失败", ShadowToast.getTextOfLatestToast());

        MIPlatform.getInstance().autoBindUser(app);
        bindRow(app, 1);
        answerQq(app, Activity.RESULT_OK, "qq-tourist");
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful bind stores channel 5 and empties the stored visitorId.
        assertEquals(5, PreferencesUtils.getInt(app, "channelId", -1));
        assertEquals("", PreferencesUtils.getString(app, "visitorId"));
    }

    @Test
    public void channelAccountBindsAnotherAndRefusesOneAlreadyBound() throws Exception {
        AppActivity app = launch();
        // The QQ account "qq-taken" first logs in on its own, so it already belongs to an account
        // when the visitor later tries to bind it.
        OSDK.getInstance().loginCustom("5");
        answerQq(app, Activity.RESULT_OK, "qq-taken");
        awaitLogin(1);
        OSDK.getInstance().logout();
        idle();
        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", VISITOR);
        awaitLogin(2);

        MIPlatform.getInstance().autoBindUser(app);
        // The bind screen is started asynchronously in this flow, so the test waits for it before
        // bindRow reads it.
        await(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
        bindRow(app, 1);
        answerQq(app, Activity.RESULT_OK, "qq-taken");
        await(() -> "该账号已被绑定".equals(ShadowToast.getTextOfLatestToast()));

        MIPlatform.getInstance().autoBindUser(app);
        await(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
        bindRow(app, 1);
        answerQq(app, Activity.RESULT_OK, "qq-bound");
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, PreferencesUtils.getInt(app, "channelId", -1));

        MIPlatform.getInstance().autoBindUser(app);
        await(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        MiGameAutoBindUserActivity screen = Robolectric.buildActivity(MiGameAutoBindUserActivity.class, started.intent).setup().get();
        RecyclerView list = view(screen.getWindow().getDecorView(), "migame_recycler_view");
        clickRow(list, 0);
        View visitorRow = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is the visitor row, labelled "游客", and it shows a nickname.
        assertEquals("游客", ((TextView) view(visitorRow, "migame_tv_name")).getText().toString());
        assertEquals(View.VISIBLE, view(visitorRow, "migame_tv_nickname").getVisibility());
        view(visitorRow, "migame_bind").performClick();
        // Tapping bind on the visitor row leaves the screen open.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void acquireAccountStartsBindingAndAnswersWithTheNextLogin() throws Exception {
        AppActivity app = launchLoggedIn();
        List<String> answers = new ArrayList<>();
        // The callback collects each answer, and each answer is read as a JSON string.
        OSDK.getInstance().acquireAccountMessage(answers::add);
        await(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
        // Asking for the account opens the bind screen first.
        assertEquals(MiGameAutoBindUserActivity.class.getName(),
                shadowOf(app).getNextStartedActivityForResult().intent.getComponent().getClassName());

        WDNativePlatform.login();
        // The answer comes only after the next login, and it carries the stored userId as sid and
        // the stored token.
        await(() -> !answers.isEmpty());
        JSONObject account = new JSONObject(answers.get(0));
        assertEquals(PreferencesUtils.getString(app, "userId"), account.getString("sid"));
        assertEquals(PreferencesUtils.getString(app, "token"), account.getString("token"));
    }

    @Test
    public void bindingBeforeAnyLoginIsRefused() {
        AppActivity app = launch();
        MIPlatform.getInstance().autoBindUser(app);
        // Without a login, autoBindUser only shows the toast and starts no activity.
        assertEquals("您好像还没登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
