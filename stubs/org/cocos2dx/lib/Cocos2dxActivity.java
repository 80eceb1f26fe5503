// Stand-in for the Cocos2d-x engine activity (org.cocos2dx.lib): no GL renderer here; a plain FrameLayout stands for the GL view and GL-thread work is queued, as on the engine, to run later on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(Runnable r) {
        new Handler(getMainLooper()).post(r);
    }
}
