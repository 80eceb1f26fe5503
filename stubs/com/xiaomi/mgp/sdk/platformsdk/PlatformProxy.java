// Stand-in for the Xiaomi game platform account service (com.xiaomi.mgp.sdk.platformsdk): the password screen is absent; requests are logged.
package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;
import android.util.Log;

public class PlatformProxy {

    private static final PlatformProxy INSTANCE = new PlatformProxy();

    private PlatformProxy() {
    }

    public static PlatformProxy getInstance() {
        return INSTANCE;
    }

    public void modify(Activity activity) {
        Log.d("PlatformProxy", "modify password for " + activity.getClass().getSimpleName());
    }
}
