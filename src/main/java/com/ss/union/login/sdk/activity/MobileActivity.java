/*
 * Hosts one fragment container whose behavior is chosen by an int extra in the launch intent.
 * Setup reads the flow type and an optional transparent-background flag. Only the screen-record
 * flow stays open and shows a fragment; every other value returns RESULT_OK and finishes. Back
 * presses go first to BackHandlerHelper, then to the default handler, or, with an empty back
 * stack, to an exit call made after RESULT_OK is set.
 */
package com.ss.union.login.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;

import com.ss.union.gamecommon.util.BackHandlerHelper;
import com.ss.union.gamecommon.util.ResourcesId;
import com.ss.union.sdk.article.base.activity.BaseActivity;
import com.ss.union.sdk.videoshare.a.a;

public class MobileActivity extends BaseActivity {
    /**
     * Int extra read during setup; when it is absent the flow defaults to FLOW_LOGIN.
     */
    public static final String BUNDLE_FLOW_TYPE = "flow_type";
    public static final int FLOW_LOGIN = 2;
    public static final int FLOW_SCREEN_RECORD = 16;

    /**
     * Boolean extra; when true the window background becomes the transparent color resource.
     */
    public static final String KEY_IS_BG_TRANSPARENT = "bg_transparent";

    public static final String TAG = "MobileActivity";


    @Override
    public int b() {
        // Resolved by resource type and name at run time rather than through a generated R
        // constant.
        return ResourcesId.inst().getId("layout", "mobile_activity");
    }

    @Override
    public void a() {
        super.a();
        Log.e(TAG, "init: 执行初始化");
        // SOFT_INPUT_ADJUST_RESIZE: the layout shrinks when the keyboard opens instead of
        // being covered.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Example: an intent with no flow_type extra yields 2, so handleFlow sets RESULT_OK and
        // finishes at once.
        int flow_type = getIntent().getIntExtra(BUNDLE_FLOW_TYPE, FLOW_LOGIN);
        if (getIntent().getBooleanExtra(KEY_IS_BG_TRANSPARENT, false)) {
            getWindow().setBackgroundDrawableResource(ResourcesId.inst().getId("color", "transparent"));
        }
        handleFlow(flow_type);
    }

    private void handleFlow(int flow_type) {
        if (flow_type == FLOW_SCREEN_RECORD) {
            showFragment(new a());
        } else {
            // 设置返回值
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    public void showFragment(Fragment fragment) {
        showFragment(fragment, false);
    }

    public void showFragment(Fragment fragment, boolean isFromSubFragment) {
        FragmentTransaction fragmentTransaction;
        // With no fragments list, the fragment replaces the container without slide animations.
        if (getSupportFragmentManager().getFragments() == null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(ResourcesId.inst().getId("id", "fragment_container"), fragment, fragment.getClass().getSimpleName());
        } else if (isFromSubFragment && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
            return;
        } else {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(ResourcesId.inst().getId("anim", "slide_in_right"), ResourcesId.inst().getId("anim", "slide_out_left"), ResourcesId.inst().getId("anim", "slide_in_left"), ResourcesId.inst().getId("anim", "slide_out_right"));
            // The replace is not added to the back stack, so back does not restore the previous
            // fragment.
            fragmentTransaction.replace(ResourcesId.inst().getId("id", "fragment_container"), fragment, fragment.getClass().getSimpleName());
        }
        // Allows committing after onSaveInstanceState; the change can then be lost if the activity
        // is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            // Reached only when the helper did not consume the press.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setResult(Activity.RESULT_OK);
                com.ss.union.login.sdk.a.a.a(this, true, true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "MobileActivity onDestroy: ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent: ");
    }
}
