/*
 * DialogFragment that inflates the pay-result layout by resource name and shows the "desc"
 * argument. It hands button clicks and dismissal to the listener set through setFragmentListener.
 * Nothing here closes the dialog on a click; that is left to the listener.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * Dialog showing the outcome of a payment (the "desc" argument). Confirm, close and dismiss are
 * forwarded to OnPayResultFragmentListener.
 */
public class PayResultFragment extends DialogFragment implements View.OnClickListener {

    private OnPayResultFragmentListener mListener;

    /**
     * Set this before the dialog is shown. With no listener, clicks do nothing and dismissal is
     * reported to no one.
     */
    public void setFragmentListener(OnPayResultFragmentListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle save) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_pay_result"), container, false);
        TextView descText = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_pay_result_desc"));
        // The arguments must be a Bundle holding "desc"; if none were set, getArguments() is null
        // and this line throws.
        descText.setText(getArguments().getString("desc"));
        // Only the confirm and close buttons get this click listener.
        view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_pay_result_confirm")).setOnClickListener(this);
        view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_pay_result")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Ids are looked up by name on each click. Any view other than the confirm button, which
        // in practice means the close button, is treated as close.
        if (v.getId() == ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_pay_result_confirm")) {
            mListener.payResultConfirm(this);
        } else {
            mListener.payResultClose(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first, so the fragment's own dismissal handling finishes before the
        // listener is told.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.payResultDismiss(this);
        }
    }

    public interface OnPayResultFragmentListener {
        void payResultConfirm(PayResultFragment fragment);

        void payResultClose(PayResultFragment fragment);

        void payResultDismiss(PayResultFragment fragment);
    }
}
