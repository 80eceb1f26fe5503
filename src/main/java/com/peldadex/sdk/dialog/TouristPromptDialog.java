/*
 * Modal two-button prompt whose layout and button ids are looked up by name at runtime. Either
 * button dismisses the dialog. The button then reports to the registered listener, if one is set.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.xiaomi.mgp.sdk.util.ResourceHelper;

/**
 * Asks a visitor to confirm logging in as a tourist.
 */
public class TouristPromptDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    private OnButtonClickListener listener;
    private final int confirmId;

    public TouristPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(ResourceHelper.getIdentifier(context, "R.layout.peldadex_dialog_tourist_prompt"));
        // Back and outside taps don't close it, so the two buttons are the way out.
        setCancelable(false);
        confirmId = ResourceHelper.getIdentifier(context, "R.id.peldadex_btn_confirm");
        findViewById(confirmId).setOnClickListener(this);
        findViewById(ResourceHelper.getIdentifier(context, "R.id.peldadex_btn_cancel")).setOnClickListener(this);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, even when no listener is set, so a click never leaves the dialog open.
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the two buttons are registered; any view that isn't the confirm button counts as
        // cancel.
        if (v.getId() == confirmId) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
