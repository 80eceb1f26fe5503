package com.xiaomi.mgp.sdk.migamesdk.code;

import android.content.Intent;
import android.os.Bundle;

/**
 * Host activity events that MiGameSdk forwards to the channel plugins.
 */
public interface MIActivityListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
