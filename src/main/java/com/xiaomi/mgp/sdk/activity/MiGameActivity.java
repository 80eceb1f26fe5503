/*
 * Activity subclass with show overloads for text or an int, each with an empty body.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;

public class MiGameActivity extends Activity {

    public void show(String txt) {
    }

    public void show(int id) {
    }
}
