// Stand-in for the ByteDance union SDK login screen closer (com.ss.union): closing the SDK screen finishes the activity.
package com.ss.union.login.sdk.a;

import android.app.Activity;

public class a {

    public static void a(Activity activity, boolean b1, boolean b2) {
        activity.finish();
    }
}
