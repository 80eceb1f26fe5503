package com.peldadex.sdk.analytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Collects the device facts of UDevice. The MAC address and the IMEI are out of an app's reach,
 * so those stay null.
 */
public class UDManager {
    private static UDManager sInstance;

    public static UDManager getInstance() {
        if (sInstance == null) {
            sInstance = new UDManager();
        }
        return sInstance;
    }

    public UDevice collectDeviceInfo(Context context, String cpuId) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String dpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        return new UDevice("Android " + Build.VERSION.RELEASE, Build.MODEL, null, dpi, Build.SERIAL, androidId,
                cpuId, null, null, null);
    }
}
