/*
 * Bridges a WeChat Open SDK entry screen to PeldaDexSDK. Creation, new intents and destruction are
 * each reported along with this activity. Each response is flattened into a Bundle before it is
 * passed on, and incoming requests are ignored.
 */
package com.wellefen.xiuxian.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.peldadex.sdk.PeldaDexSDK;

/**
 * Receives WeChat SDK callbacks and hands each lifecycle step and response to PeldaDexSDK.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // It must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PeldaDexSDK.getInstance().onWxCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this one instead of the
        // launching intent.
        setIntent(intent);
        PeldaDexSDK.getInstance().onWxNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs, while the activity is still intact.
        PeldaDexSDK.getInstance().onWxDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false skips Activity's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Bundle bundle = new Bundle();
        // toBundle writes only the response's own fields. Type and checkArgs go in under separate
        // keys so the receiver can read them without the BaseResp object.
        baseResp.toBundle(bundle);// 将基本数据放进bundle
        bundle.putInt("WX_RESP_TYPE_BUNDLE", baseResp.getType());// 将类型放进bundle
        bundle.putBoolean("WX_RESP_CHECK_ARGS_BUNDLE", baseResp.checkArgs());// 将检查放进bundle
        PeldaDexSDK.getInstance().onWxResp(this, bundle);
    }
}
