/*
 * Activity listener whose only work is in onActivityResult. On an OK result it sends the
 * bind-channel and bind-tourist request codes to MIUserPresenter, together with the
 * AutoBindUserUIModel carried in the returned intent. Every other lifecycle callback is empty.
 */
package com.xiaomi.mgp.sdk.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserPresenter;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.model.AutoBindUserUIModel;

public class OSDKActivityListener implements MIActivityListener {

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is dropped before the request code is
        // examined, so no bind is attempted.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case Constants.RequestCode.BIND_CHANNEL_ACCOUNT:
                bindChannelAccount(data);
                break;

            case Constants.RequestCode.BIND_TOURIST_ACCOUNT:
                bindTouristAccount(data);
                break;

            // Request codes not meant for this listener are ignored, since other components may
            // share the same activity result stream.
            default:
                break;
        }
    }

    private void bindTouristAccount(Intent data) {
        if (data == null) {
            return;
        }

        // The returned intent must carry the model under "EXTRA_RETURN_DATA"; a null intent or a
        // missing extra ends silently without a bind.
        final AutoBindUserUIModel model = (AutoBindUserUIModel) data.getSerializableExtra("EXTRA_RETURN_DATA");
        if (model == null) {
            return;
        }

        MIUserPresenter.getInstance().bindTouristUser(model);
    }

    private void bindChannelAccount(Intent data) {
        if (data == null) {
            return;
        }

        AutoBindUserUIModel model = (AutoBindUserUIModel) data.getSerializableExtra("EXTRA_RETURN_DATA");

        if (model == null) {
            return;
        }

        // Channel accounts go through bindChannelUserUi, while tourist accounts use
        // bindTouristUser with the same model type.
        MIUserPresenter.getInstance().bindChannelUserUi(model);
    }
}
