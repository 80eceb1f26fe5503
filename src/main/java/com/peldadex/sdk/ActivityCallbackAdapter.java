package com.peldadex.sdk;

import android.content.Intent;

/**
 * Host activity events handed on by PeldaDexSDK; override the ones needed.
 */
public class ActivityCallbackAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
