/*
 * Tests the WeChat entry activities. A login request and a pay request are captured from the
 * WeChat install made by the harness, and the matching responses are sent back through
 * WXEntryActivity and WXPayEntryActivity. The login must finish with channel 4 stored. A repeated
 * pay response must lead to exactly one pay-result script.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wellefen.xiuxian.mi.wxapi.WXEntryActivity;
import com.wellefen.xiuxian.mi.wxapi.WXPayEntryActivity;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayFragment;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WDNativePlatform;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WeChatTest extends GameHarness {

    // WeChat answers by starting the entry activity with its response; the activity finishes.
    private static void answer(Class<? extends Activity> entry, BaseResp response) {
        Bundle extras = new Bundle();
        // toBundle writes the response into the extras that the entry activity reads on creation.
        response.toBundle(extras);
        assertTrue(Robolectric.buildActivity(entry, new Intent().putExtras(extras)).setup().get().isFinishing());
    }

    @Test
    public void loginResponseReachesTheLoginPresenter() throws Exception {
        AppActivity app = launch();
        List<Object> wechat = installWeChat();
        WDNativePlatform.login();
        idle();
        pick(app, "mi_login", WECHAT);
        SendAuth.Req request = (SendAuth.Req) wechat.get(0);
        // The login request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", request.scope);

        SendAuth.Resp response = new SendAuth.Resp();
        response.errCode = 0;
        response.code = "wx-auth-code";
        // The request's state is echoed in the response, as WeChat does in its answer.
        response.state = request.state;
        answer(WXEntryActivity.class, response);
        assertEquals("success", awaitLogin(1).getString("result"));
        assertEquals(4, PreferencesUtils.getInt(app, "channelId", -1));
    }

    @Test
    public void payResponseCountsOncePerPrepayId() throws Exception {
        AppActivity app = launchLoggedIn();
        List<Object> wechat = installWeChat();
        // The JSON has no server or role name fields, only what the cashier and the order need.
        WDNativePlatform.pay("{\"productId\":\"gem60\",\"price\":6,\"gameOrderId\":\"g-wx-once\",\"extension\":\"{}\","
                + "\"roleLevel\":1,\"productName\":\"元宝\"}");
        idle();
        // Row 1 of the cashier leads to a WeChat PayReq, as WEPAY does in PayTest.
        clickRow((RecyclerView) view(((PayFragment) fragment(app, "mi_pay")).getView(), "recycle_pay"), 1);
        await(() -> !wechat.isEmpty());

        PayResp failed = new PayResp();
        failed.errCode = -1;
        failed.errStr = "declined";
        failed.prepayId = ((PayReq) wechat.get(0)).prepayId;
        answer(WXPayEntryActivity.class, failed);
        // The same failed response, with the same prepayId, is delivered twice.
        answer(WXPayEntryActivity.class, failed);
        await(() -> lastResult("wdNativePayResult") != null);
        // The extra idle() lets any result from the second delivery run before the scripts are
        // counted.
        idle();
        assertEquals("fail", lastResult("wdNativePayResult").getString("result"));
        // Only one pay-result script was sent to the game, even though two responses arrived.
        assertEquals(1, scripts().stream().filter(s -> s.contains("wdNativePayResult")).count());
    }
}
