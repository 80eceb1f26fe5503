/*
 * Full-screen waiting dialog for a payment request that shows the goods name and price. It must be
 * shown with an arguments Bundle carrying "currency", "goods" and "price" strings, because
 * onCreateView reads them without a null check on the Bundle. Empty goods or price leave the
 * layout's own text in place.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

public class FetchingFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle save) {
        Bundle bundle = getArguments();
        String currency = bundle.getString("currency");
        String goods = bundle.getString("goods");
        String price = bundle.getString("price");

        final View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_request"), container, false);

        TextView goodsText = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_pay_waiting_goods"));
        if (!TextUtils.isEmpty(goods)) {
            goodsText.setText(goods);
        }
        TextView priceText = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_pay_waiting_price"));
        if (!TextUtils.isEmpty(price)) {
            // price is given in cents
            priceText.setText(" " + currency + " " + Float.parseFloat(price) / 100f);
        }

        return view;
    }

    /**
     * Full-screen, transparent window with the shared dim amount, matching the other SDK dialogs.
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
            params.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(params);
        }
    }
}
