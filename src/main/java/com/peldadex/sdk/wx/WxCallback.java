/*
 * Forwards a host activity's lifecycle events to WXHelperUtil for WeChat responses. Only creation,
 * new intents and responses are forwarded; the other hooks do nothing. The activity passed in must
 * itself implement IWXAPIEventHandler, because it is cast to that type and handed over as the
 * event handler.
 */
package com.peldadex.sdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.mgp.sdk.wxapi.WXHelperUtil;
import com.peldadex.sdk.base.IWxActivityCallback;

public class WxCallback implements IWxActivityCallback {

    public void onCreate(Activity activity) {
        WXHelperUtil.getInstance().onCreate(activity, (IWXAPIEventHandler) activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // The same cast applies here, so an activity that does not implement IWXAPIEventHandler
        // fails with ClassCastException when a new intent arrives.
        WXHelperUtil.getInstance().onNewIntent(activity,intent,(IWXAPIEventHandler) activity);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onResp(Activity activity, Bundle bundle) {
        // BaseResp is abstract, so an anonymous subclass is built whose type and argument check
        // are read back from the bundle instead of coming from a concrete response class;
        // fromBundle then fills the remaining common fields before the rebuilt response is
        // forwarded.
        BaseResp baseResp = new BaseResp() {
            @Override
            public int getType() {
                return bundle.getInt("WX_RESP_TYPE_BUNDLE");
            }

            @Override
            public boolean checkArgs() {
                return bundle.getBoolean("WX_RESP_CHECK_ARGS_BUNDLE");
            }
        };
        baseResp.fromBundle(bundle);
        WXHelperUtil.getInstance().onResp(activity,baseResp);
    }
}
