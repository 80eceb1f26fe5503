/*
 * Dialog that offers a visitor the choice to bind an account, with close, bind and back buttons.
 * All three buttons use this fragment as their listener, so the IGuideFragment callback receives
 * only the clicked view's id and must tell the buttons apart by comparing it with the ids from
 * ResourcesUtils.getViewId. Resume and dismiss are also forwarded, and every forward is skipped
 * while no callback has been set. Layouts, ids and the animation style are looked up through the
 * application object from MiGameSdk rather than the activity.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

public class GuideFragment extends DialogFragment implements View.OnClickListener {

    private MIContact.IGuideFragment guideFragment;
    private Activity mContext;

    public void setGuideFragment(MIContact.IGuideFragment guideFragment) {
        this.guideFragment = guideFragment;
    }

    @Override
    public void onClick(View view) {
        if (guideFragment != null) {
            guideFragment.onGuideFragmentClicked(view.getId());
        }
    }

    public void onResume() {
        super.onResume();
        if (guideFragment != null) {
            guideFragment.onGuideFragmentResume();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (guideFragment != null) {
            guideFragment.onGuideFragmentDismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle save) {
        final View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_guide"), container, false);

        Button closeBtn = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_guide"));
        Button bindBtn = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_visitor_bind"));
        Button backBtn = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_visitor_back"));

        closeBtn.setOnClickListener(this);
        bindBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        return view;
    }

    /**
     * For the platform DialogFragment this runs before the dialog receives its content view, which
     * requestWindowFeature requires. Allowing a cancel on an outside touch means a dismissal can
     * also arrive through onDismiss, not only through a button.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstance) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Centres a full-screen, transparent, dimmed window and applies an enter/exit animation style
     * resolved by name.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(params);
            int styleId = ResourcesUtils.getStyleId(MiGameSdk.getInstance().getApplication(), "migame_fragment_animation");
            window.setWindowAnimations(styleId);
        }
    }
}
