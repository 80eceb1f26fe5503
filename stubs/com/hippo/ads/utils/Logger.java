// Stand-in for the Hippo ads SDK logger (com.hippo.ads): writes to logcat.
package com.hippo.ads.utils;

import android.util.Log;

public class Logger {

    public static void d(String msg) {
        Log.d("HippoAds", msg);
    }
}
