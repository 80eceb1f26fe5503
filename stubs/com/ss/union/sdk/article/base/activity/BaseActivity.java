// Stand-in for the ByteDance union SDK screen base (com.ss.union): sets up resource lookup, inflates the screen layout and calls the init hook.
package com.ss.union.sdk.article.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ss.union.gamecommon.util.ResourcesId;

public abstract class BaseActivity extends FragmentActivity {

    public abstract int b();

    public void a() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourcesId.inst().init(getApplicationContext());
        setContentView(b());
        a();
    }
}
