/*
 * Tests of the in-game pay path: each test launches the game activity through the harness and, for
 * most tests, calls the game's native pay entry with a JSON order. It then clicks a row of the
 * cashier fragment tagged "mi_pay" and checks four things: the order the local server recorded,
 * the pay-result script handed back to the game, any toasts, and the log lines. WeChat payments
 * are finished by building the WeChat pay entry activity from a response bundle while the game is
 * paused. Custom pay goes through the pay plugin instead of WDNativePlatform, and subscriptions go
 * through OSDK.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.peldadex.sdk.OSDK;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexSDK;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wellefen.xiuxian.mi.wxapi.WXPayEntryActivity;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayResultFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WDNativePlatform;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class PayTest extends GameHarness {
    /**
     * Row 0 is the one the Alipay and custom-pay tests expect to produce a server order with
     * channelId 11; row 1 is the one after which a WeChat PayReq is expected.
     */
    private static final int ALIPAY = 0, WEPAY = 1; // cashier rows, in PAY_TYPES order 11,4

    /**
     * The price 6 shows in the cashier as "¥6.0" and reaches the server order as money "600". The
     * extension value is itself a JSON string, {"cp_user_info":"u1"}, and its u1 is what the
     * server order carries as cpTransparent. gameOrderId is the key awaitOrder later uses to find
     * the order.
     */
    private static String payJson(String gameOrderId) {
        return "{\"productId\":\"gem60\",\"price\":6,\"serverID\":\"s1\",\"serverName\":\"S1\",\"roleID\":\"r1\","
                + "\"gameOrderId\":\"" + gameOrderId + "\",\"payNotifyUrl\":\"\",\"extension\":\"{\\\"cp_user_info\\\":\\\"u1\\\"}\","
                + "\"roleLevel\":3,\"productName\":\"元宝\"}";
    }

    /**
     * fragment gives null when no cashier is shown, as payBeforeLoginIsRefused asserts, so call
     * this only after idle() has let the pay call bring the cashier up; otherwise getView throws.
     */
    private static void pickCashier(AppActivity app, int row) {
        PayFragment cashier = fragment(app, "mi_pay");
        clickRow((RecyclerView) view(cashier.getView(), "recycle_pay"), row);
    }

    /**
     * The subscription tests pass cpOrderId to awaitOrder to reach the server order that the
     * subscribe call created. The money is a string here, unlike the numeric price in payJson.
     */
    private static Map<String, String> goods(String cpOrderId) {
        Map<String, String> goods = new HashMap<>();
        goods.put("productId", "vip30");
        goods.put("productName", "月卡");
        goods.put("money", "3000");
        goods.put("cpOrderId", cpOrderId);
        return goods;
    }

    /**
     * WeChat, played by the test, answers that the request was paid; its entry activity hands that on.
     */
    private static void weChatAnswersPaid(PayReq request) {
        // The game is paused while the entry activity runs and resumed afterwards, the way it
        // would be when the user goes over to WeChat and comes back.
        game.pause();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // The prepayId is copied from the request so the response answers that particular request.
        paid.prepayId = request.prepayId;
        Bundle answer = new Bundle();
        paid.toBundle(answer);
        // The entry activity is expected to hand the response on and finish during setup.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(answer)).setup().get().isFinishing());
        game.resume();
    }

    @Test
    public void payBeforeLoginIsRefused() {
        AppActivity app = launch();
        // The order count is taken before paying so the last assertion proves that a refused pay
        // creates no server order.
        int orders = server.orders.size();
        WDNativePlatform.pay(payJson("g-refused"));
        idle();
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(app, "mi_pay"));
        assertEquals(orders, server.orders.size());
    }

    @Test
    public void alipayAnswersUnpaidAndTheGameIsToldFail() throws Exception {
        AppActivity app = launchLoggedIn();
        MiGameSdk.getInstance().getParams().putString("PAY_TYPES", "11,4,2"); // 2 has no plugin
        WDNativePlatform.pay(payJson("g-ali"));
        idle();
        PayFragment cashier = fragment(app, "mi_pay");
        assertEquals("元宝x1", ((TextView) view(cashier.getView(), "text_pay_goods")).getText().toString());
        assertEquals("¥6.0", ((TextView) view(cashier.getView(), "text_pay_price")).getText().toString());
        // Three configured types give only two rows, so the type without a plugin is left out of
        // the cashier.
        assertEquals(2, ((RecyclerView) view(cashier.getView(), "recycle_pay")).getAdapter().getItemCount());

        pickCashier(app, ALIPAY);
        StandInServer.Order order = awaitOrder("g-ali");
        assertEquals(11, order.channelId);
        // The price of 6 from payJson is sent to the server multiplied by 100.
        assertEquals("600", order.money);
        assertEquals("u1", order.cpTransparent);
        await(() -> lastResult("wdNativePayResult") != null);
        assertEquals("fail", lastResult("wdNativePayResult").getString("result"));
        assertNotNull(fragment(app, "mi_result"));
        // The purchase is reported through GameReportHelper with success=false; num and amount are
        // both 1, and the type is empty.
        assertTrue(logs("AppLog").contains("purchase type= name=元宝 id=gem60 num=1 channel=miSDK currency=CNY success=false amount=1"));
    }

    @Test
    public void paidWechatOrderIsQueriedAndSucceeds() throws Exception {
        AppActivity app = launchLoggedIn();
        // installWeChat returns the list of requests sent to WeChat; the first entry is read back
        // below as a PayReq.
        List<Object> wechat = installWeChat();
        List<String> calls = recordSdkCalls();
        WDNativePlatform.pay(payJson("g-wx"));
        idle();
        pickCashier(app, WEPAY);
        StandInServer.Order order = awaitOrder("g-wx");
        await(() -> !wechat.isEmpty());
        PayReq request = (PayReq) wechat.get(0);
        // The prepay id handed to WeChat is "wx" followed by the server order id, which ties the
        // WeChat answer back to this order.
        assertEquals("wx" + order.orderId, request.prepayId);

        // State 3 marks the order as paid on the server before WeChat answers, so the query made
        // after the answer finds it paid. The subscription test uses the same value to get
        // "subscribe success".
        order.state = 3;
        weChatAnswersPaid(request);

        await(() -> lastResult("wdNativePayResult") != null);
        assertEquals("success", lastResult("wdNativePayResult").getString("result"));
        // recordSdkCalls logs each callback as its name followed by its bracketed arguments; here
        // code 10 comes with the server order id.
        assertTrue(calls.contains("onResult[10, " + order.orderId + "]"));
        // The loading dialog shown while the order is queried is found by its p_base_loading view,
        // and its theme is then checked.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.p_base_loading) != null).findFirst().get();
        assertEquals(R.style.migame_progress_dialog_theme, ((ContextThemeWrapper) progress.getContext()).getThemeResId());
        assertTrue(logs("AppLog").contains("purchase type= name=元宝 id=gem60 num=1 channel=miSDK currency=CNY success=true amount=1"));
    }

    @Test
    public void eachUnconfirmedWechatOrderIsQueriedAgain() throws Exception {
        AppActivity app = launchLoggedIn();
        List<Object> wechat = installWeChat();
        for (int i = 1; i <= 2; i++) {
            // A final copy of i is needed because the await lambda cannot capture the loop
            // variable.
            final int count = i;
            WDNativePlatform.pay(payJson("g-wx-late" + i));
            idle();
            pickCashier(app, WEPAY);
            // The loop waits until the i-th PayReq has arrived, so that wechat.get(i - 1) reads
            // this round's request.
            await(() -> wechat.size() == count);
            weChatAnswersPaid((PayReq) wechat.get(i - 1));
            await(() -> fragment(app, "mi_result") != null);
            // Confirming the result and closing the cashier leaves no "mi_pay" fragment behind, so
            // the next round's pickCashier works on a freshly opened cashier.
            view(((PayResultFragment) fragment(app, "mi_result")).getView(), "btn_pay_result_confirm").performClick();
            view(((PayFragment) fragment(app, "mi_pay")).getView(), "btn_close_pay").performClick();
            idle();
        }
        // The server state is never set to 3 here, so each order is queried again. A frequency of
        // exactly 2 means each of the two orders logged the second query once.
        assertEquals(2, Collections.frequency(logs("MiGameSDK"), "queryOrder counter--->2"));
    }

    @Test
    public void customPayOpensTheCashierForTheGivenChannel() throws Exception {
        AppActivity app = launchLoggedIn();
        PayParams params = new PayParams();
        params.setProductId("gem60");
        params.setProductName("元宝");
        params.setPrice(6);
        params.setBuyNum(1);
        params.setGameOrderId("g-custom");
        params.setCurrencyType("CNY");
        params.setExtension("{}");
        // The pay plugin is called directly with channel "11" instead of going through
        // WDNativePlatform.pay; the resulting order must still carry that channel.
        PeldaDexSDK.getInstance().getPayPlugin().payCustom(params, "11");
        idle();
        pickCashier(app, ALIPAY);
        assertEquals(11, awaitOrder("g-custom").channelId);
        await(() -> lastResult("wdNativePayResult") != null);
    }

    @Test
    public void subscriptionIsQueriedThenUnsubscribed() throws Exception {
        launchLoggedIn();
        OSDK.getInstance().subscribeGoods(goods("sub-paid"));
        // Marking the server order paid leads to code 1010 in the game's subscribe callback.
        awaitOrder("sub-paid").state = 3;
        await(() -> logged("WDNativePlatform", "onSubscribeResult: 1010subscribe success"));

        OSDK.getInstance().unsubscribeGoods(goods("sub-paid"));
        await(() -> logged("WDNativePlatform", "onUnsubscribeResult: 1012unsubscribe success"));
        // A second unsubscribe of the same goods gets 1013 where the first got 1012.
        OSDK.getInstance().unsubscribeGoods(goods("sub-paid"));
        await(() -> logged("WDNativePlatform", "onUnsubscribeResult: 1013unsubscribe failed"));
    }

    @Test
    public void unpaidSubscriptionIsUnknownAndRefusedOneFails() throws Exception {
        AppActivity app = launchLoggedIn();
        OSDK.getInstance().subscribeGoods(goods("sub-unpaid"));
        await(() -> logged("WDNativePlatform", "onSubscribeResult: 1014subscribe state unknown"));

        // Storing another userId in the SDK preferences changes the identity the next subscribe
        // call sends, and that call is answered with 1011 instead of 1014.
        PreferencesUtils.putString(app, "userId", "999999");
        OSDK.getInstance().subscribeGoods(goods("sub-nobody"));
        await(() -> logged("WDNativePlatform", "onSubscribeResult: 1011subscribe failed"));
    }

    @Test
    public void withoutPayPluginTheDefaultPayToasts() {
        // The plugin parameter is cleared before launch so the SDK starts without a pay plugin.
        PeldaDexSDK.getInstance().getSDKParams().putString("PeldaDex_PayPlugin", null);
        launch();
        WDNativePlatform.pay(payJson("g-default"));
        // There is no idle() before this check: the toast is expected straight from the pay call.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("调用[支付接口-pay]接口成功"));
    }
}
