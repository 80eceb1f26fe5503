/*
 * Does the same bridging as WXEntryActivity for the payment entry point. Lifecycle steps go to
 * PeldaDexSDK's onWx methods, and each BaseResp is turned into a Bundle for onWxResp.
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
 * Payment counterpart of WXEntryActivity, forwarding the same events to PeldaDexSDK.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before any content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PeldaDexSDK.getInstance().onWxCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see the newest intent.
        setIntent(intent);
        PeldaDexSDK.getInstance().onWxNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The SDK is notified before the activity's own teardown.
        PeldaDexSDK.getInstance().onWxDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is left unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false lets the key event fall through unconsumed.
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
        // The response type and argument check go in beside the base fields, so the receiver needs
        // only the Bundle.
        baseResp.toBundle(bundle);// 将基本数据放进bundle
        bundle.putInt("WX_RESP_TYPE_BUNDLE", baseResp.getType());// 将类型放进bundle
        bundle.putBoolean("WX_RESP_CHECK_ARGS_BUNDLE", baseResp.checkArgs());// 将检查放进bundle
        PeldaDexSDK.getInstance().onWxResp(this, bundle);
    }
}
