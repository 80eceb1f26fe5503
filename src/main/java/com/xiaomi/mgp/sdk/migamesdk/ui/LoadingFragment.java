/*
 * Full-screen progress dialog showing a loading text and icon. Taps on its layout reach the
 * ILoadingFragment callback only after setCanTouchAble(true), while dismissal is always reported.
 * Unlike the other dialogs, the callback is never null-checked, so setLoadingFragment must be
 * called before the dialog can be tapped or dismissed. The refresh methods let the caller change
 * the text or icon once the view exists.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

public class LoadingFragment extends DialogFragment implements View.OnClickListener {

    private MIContact.ILoadingFragment loadingFragment;
    private Activity mContext;
    /**
     * Starts false, so taps are ignored until the caller enables them.
     */
    private boolean canTouchAble = false;


    public void setLoadingFragment(MIContact.ILoadingFragment loadingFragment) {
        this.loadingFragment = loadingFragment;
    }

    @Override
    public void onClick(View v) {
        if(canTouchAble)
        loadingFragment.onLoadingFragmentTouched();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        loadingFragment.onLoadingFragmentDissmiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * The retained instance survives activity recreation, keeping the callback and touch flag
     * without needing them set again.
     */
    @Override
    public void onCreate(Bundle saveInstance) {
        setRetainInstance(true);
        super.onCreate(saveInstance);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle save) {
        final View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_progress"), container, false);


        TextView textView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"));
        textView.setText(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_loading"));
        ImageView iconView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"));
        iconView.setImageResource(ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"));

        LinearLayout linearLayout = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "layout_progress"));

        // Making the layout clickable lets taps on the whole progress area reach onClick.
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(this);

        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // getDialog is null when the fragment is not shown as a dialog, so the animation is only
        // set when a dialog exists.
        if (getDialog() != null) {
            int styleId = ResourcesUtils.getStyleId(MiGameSdk.getInstance().getApplication(), "migame_progress_animation");
            getDialog().getWindow().setWindowAnimations(styleId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(params);
        }
    }

    /**
     * The id must belong to a view inside this fragment's layout, such as the one resolved from
     * "text_progress_desc". If getView is still null, or no view has that id, the exception is
     * caught and only printed, so the call does nothing.
     */
    public void refreshLoadingText(int id, String str) {
        try {
            TextView textView = this.getView().findViewById(id);
            textView.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike refreshLoadingText there is no catch here. Calling this before the view exists, or
     * with an id not in the layout, throws a NullPointerException.
     */
    public void refreshLoadingAvatar(int id, int avatar) {
        ImageView imageView = this.getView().findViewById(id);
        imageView.setImageResource(avatar);
    }

    public void setCanTouchAble(boolean state){
        canTouchAble = state;
    }

}
