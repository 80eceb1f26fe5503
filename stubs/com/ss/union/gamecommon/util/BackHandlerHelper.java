// Stand-in for the ByteDance union SDK back-press helper (com.ss.union): pops the first visible fragment's child back stack.
package com.ss.union.gamecommon.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
                continue;
            }
            FragmentManager child = fragment.getChildFragmentManager();
            if (child.getBackStackEntryCount() > 0) {
                child.popBackStack();
                return true;
            }
        }
        return false;
    }
}
