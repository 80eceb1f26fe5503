/*
 * Checks that WDNativePlatform's static entry points reach the analytics and login layers and that
 * results reach the game's window callbacks. Evidence is read from tagged log output, the JS
 * bridge log and AppsFlyer's on-disk request cache rather than from the SDK objects.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.mgp.sdk.migamesdk.ui.LoginFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WDNativePlatform;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BridgeTest extends GameHarness {

    // What AppsFlyer queued to send: its request cache.
    private static List<String> appsFlyerRequests() throws Exception {
        List<String> requests = new ArrayList<>();
        // listFiles returns null while the cache directory does not exist, so the loop then sees
        // no requests instead of throwing.
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AFRequestCache").listFiles();
        for (File file : files == null ? new File[0] : files) {
            requests.add(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return requests;
    }

    @Test
    public void roleDataReachesPlatformTalkingDataAndAppLog() {
        launch();
        // The string fields map to roleID, roleName and roleLevel; dataType and createTime pass
        // through unchanged, and roleLevelUpTime defaults to 0.
        WDNativePlatform.submitExtraData("{\"dataType\":2,\"gold\":100,\"userId\":\"role9\",\"username\":\"道友\",\"level\":\"5\","
                + "\"serverId\":1,\"servername\":\"S1\",\"createTime\":1700000000}");
        assertTrue(logs("PeldaDexSDK").contains("submitExtraData: UserExtraData{dataType=2, roleID=role9, roleName=道友, "
                + "roleLevel=5, serverID=1, serverName=S1, moneyNum=100, roleCreateTime=1700000000, roleLevelUpTime=0}"));
        assertTrue(logged("TalkingData", "setAccount role9"));
        assertTrue(logged("AppLog", "register method=wechat success=true"));

        // Counting every tagged log line before and after shows that malformed JSON reaches none
        // of the three receivers and throws nothing out of submitExtraData.
        int reached = logs("PeldaDexSDK").size() + logs("TalkingData").size() + logs("AppLog").size();
        WDNativePlatform.submitExtraData("not json");
        assertEquals(reached, logs("PeldaDexSDK").size() + logs("TalkingData").size() + logs("AppLog").size());
    }

    @Test
    public void customEventAndPurchaseReachAnalytics() throws Exception {
        launch();
        WDNativePlatform.customEvent("{\"event\":\"enter_dungeon\"}");
        assertTrue(logged("TalkingData", "onEvent {\"event\":\"enter_dungeon\"}"));

        WDNativePlatform.trackPurchse("{\"price\":6,\"type\":\"gem\",\"id\":\"gem60\",\"currency\":\"CNY\"}");
        // The cache fills asynchronously, so the test waits for a request containing af_purchase
        // before reading it.
        await(() -> appsFlyerRequests().stream().anyMatch(r -> r.contains("af_purchase")));
        String request = appsFlyerRequests().stream().filter(r -> r.contains("af_purchase")).findFirst().get();
        // The event values sit inside the request as an escaped JSON string, hence the backslashed
        // quotes; price 6 appears as af_revenue 6.
        assertTrue(request.contains("\\\"af_revenue\\\":6"));
        assertTrue(request.contains("\\\"af_content_type\\\":\\\"gem\\\""));
        assertTrue(request.contains("\\\"af_content_id\\\":\\\"gem60\\\""));
        assertTrue(request.contains("\\\"af_currency\\\":\\\"CNY\\\""));
    }

    @Test
    public void videoAdReportsSuccessAndEachResultReachesTheGame() throws Exception {
        AppActivity app = launch();
        WDNativePlatform.login();
        idle();
        // Closing the login panel without choosing a channel is what makes the login result fail.
        view(((LoginFragment) fragment(app, "mi_login")).getView(), "btn_close_login").performClick();
        WDNativePlatform.showVideoAd();
        idle();
        assertEquals("success", lastResult("wdNativeVideoResult").getString("result"));
        assertEquals("fail", lastResult("wdNativeLoginResult").getString("result"));
    }
}
