/*
 * Tests two UI pieces. MobileActivity is started for each of two flow types and is expected to
 * finish with RESULT_OK. BindFragment and GuideFragment are added to the game activity with
 * recorder proxies as listeners, and each of their clicks is expected to reach the listener. The
 * recorder stores each call as its method name followed by its bracketed arguments, which is the
 * format the assertions match.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.union.login.sdk.activity.MobileActivity;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.ui.BindFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.GuideFragment;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends GameHarness {

    @Test
    public void screenRecordFlowShowsItsPanelAndBackClosesOk() {
        MobileActivity screen = Robolectric.buildActivity(MobileActivity.class,
                new Intent().putExtra(MobileActivity.BUNDLE_FLOW_TYPE, MobileActivity.FLOW_SCREEN_RECORD)).setup().get();
        // The screen-record flow is expected to place exactly this fragment class into
        // fragment_container.
        assertEquals(com.ss.union.sdk.videoshare.a.a.class,
                screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The login flow is expected to finish during setup with RESULT_OK, without any user
        // action.
        MobileActivity login = Robolectric.buildActivity(MobileActivity.class,
                new Intent().putExtra(MobileActivity.BUNDLE_FLOW_TYPE, MobileActivity.FLOW_LOGIN)).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void bindAndGuideDialogsForwardTheirClicks() {
        AppActivity app = launch();
        List<String> calls = new ArrayList<>();
        BindFragment bind = new BindFragment();
        bind.setBindFragment(recorder(MIContact.IBindFragment.class, calls));
        // commitNow adds the fragment at once, so its view exists for the lookups that follow.
        app.getFragmentManager().beginTransaction().add(bind, "bind").commitNow();
        RecyclerView rows = view(bind.getView(), "recycle_login_binding");
        assertEquals(3, rows.getAdapter().getItemCount());
        clickRow(rows, 0);
        view(bind.getView(), "btn_close_binding").performClick();
        // Closing adds one more call, so the click on row 0 is the second-to-last entry, and its
        // argument must be one of 4, 5 or 10.
        assertTrue(calls.get(calls.size() - 2).matches("onBindFragmentClicked\\[(4|5|10)]"));
        assertEquals("onBindFragmentClose[]", calls.get(calls.size() - 1));

        calls.clear();
        GuideFragment guide = new GuideFragment();
        guide.setGuideFragment(recorder(MIContact.IGuideFragment.class, calls));
        app.getFragmentManager().beginTransaction().add(guide, "guide").commitNow();
        for (String button : new String[]{"btn_close_guide", "btn_visitor_bind", "btn_visitor_back"}) {
            View view = view(guide.getView(), button);
            view.performClick();
            // Each of the three guide buttons forwards its own view id as the argument.
            assertTrue(calls.contains("onGuideFragmentClicked[" + view.getId() + "]"));
        }
    }
}
