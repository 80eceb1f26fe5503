// Stand-in for the Cocos2d-x JS bridge (org.cocos2dx.lib): no JS engine here; the script the game would run is logged instead.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
