/*
 * Shows a full-screen payment dialog with the order's product name and price above a vertical list
 * of payment methods. The list is built from the SDK's registered pay plugins and ordered by the
 * PAY_TYPES parameter. onCreate builds the Cashier list the same way the login dialog builds its
 * channels: each known plugin code goes to the index of its code string in PAY_TYPES, and empty
 * slots are dropped. onCreateView reads the order from the "order" argument, fills the views and
 * shows a "more" bar only when there are over three cashiers. Cashier taps, close taps, resume and
 * dismiss go to the OnPayFragmentListener together with this fragment, which leaves dismissing to
 * the listener.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PayFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set through setPayFragment. Close, resume and dismiss reports are skipped while this is
     * null, but a cashier tap calls it directly, so it must be set before the list can be tapped.
     */
    private OnPayFragmentListener mListener;
    private Activity mContext;
    private List<Cashier> cashiers = new ArrayList<>();
    /**
     * Pay plugins keyed by code; only the keys decide which cashiers are listed.
     */
    private Map<Integer, MIPay> payMap;

    public void setPayFragment(OnPayFragmentListener listener) {
        mListener = listener;
    }

    /**
     * One payment method: a label, an icon resource id and the plugin code passed to the listener.
     * As a non-static inner class, each instance is tied to a PayFragment.
     */
    public class Cashier {

        private String cashierName;
        private int cashierImage, cashierId;

        public Cashier() {
        }

        public Cashier(String name, int image, int id) {
            cashierName = name;
            cashierImage = image;
            cashierId = id;
        }

        public String getCashierName() {
            return cashierName;
        }

        public int getCashierImage() {
            return cashierImage;
        }

        public int getCashierId() {
            return cashierId;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the activity stored by onAttach with the SDK's context.
        mContext = MiGameSdk.getInstance().getContext();
        payMap = MiGameSdk.getInstance().getPluginParams().getPayPlugins();
        String channelStr = MiGameSdk.getInstance().getParams().getString("PAY_TYPES");
        // Entries are compared as exact text because split does not trim, so PAY_TYPES must hold
        // codes without spaces around the commas.
        String[] types = channelStr.split(",");
        ArrayList<String> orderList = new ArrayList<>(Arrays.asList(types));
        // Slots are in PAY_TYPES order. A listed code with no plugin leaves a null slot, dropped at
        // the end of onCreate.
        cashiers = new ArrayList<>(Arrays.asList(new Cashier[types.length]));
        if (payMap != null) {
            // cashiers are placed in the order given by PAY_TYPES
            for (int code : payMap.keySet()) {
                Cashier cashier;
                switch (code) {
                    case Constants.PAY_ALIPAY:
                        cashier = new Cashier(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_alipay")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_alipay"), code);
                        cashiers.set(orderList.indexOf("11"), cashier);
                        break;
                    case Constants.PAY_WEPAY:
                        cashier = new Cashier(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_wepay")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_wepay"), code);
                        cashiers.set(orderList.indexOf("4"), cashier);
                        break;
                    case Constants.PAY_MIPAY:
                        cashier = new Cashier(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_mipay")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_mipay"), code);
                        cashiers.set(orderList.indexOf("2"), cashier);
                        break;
                    // Matched by the literal code, and the slot is looked up under "12".
                    case 12:
                        cashier = new Cashier(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_latin")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_latin"), code);
                        cashiers.set(orderList.indexOf("12"), cashier);
                        break;
                    case Constants.PAY_GOOGLEPAY:
                        cashier = new Cashier(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_googlepay")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_googlepay"), code);
                        cashiers.set(orderList.indexOf("1"), cashier);
                        break;
                }

            }
        } else {
            // With no plugins, every slot stays null, the removal below empties the list, and the
            // dialog shows no payment methods.
            Toast.makeText(getActivity(), "please init pay first", Toast.LENGTH_SHORT).show();
        }
        cashiers.removeAll(Collections.singleton(null));

    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.e("MiGameSDK", "PayFragment onCreateView");
        // getArguments() must return a bundle, so the caller has to set arguments before the
        // fragment is shown. A missing "order" entry leaves the product and price views as the
        // layout defines them.
        MiGameOrder miGameOrder = getArguments().getParcelable("order");
        View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_user_pay"), container, false);
        ImageView close = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_pay"));
        close.setOnClickListener(this);
        LinearLayout layout = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "layout_pay_more"));
        // The "more" bar is shown only for four or more cashiers.
        if (cashiers.size() <= 3) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        // The bar gets this fragment as its click listener even when hidden; onClick then hides it
        // on tap.
        layout.setClickable(true);
        layout.setOnClickListener(this);
        if (miGameOrder != null) {
            String goodName = null;
            float price = 0;
            if (!TextUtils.isEmpty(miGameOrder.getProductName())) {
                // A product named "Gems" reads "Gemsx1". An empty name leaves goodName null, which
                // clears the text.
                goodName = miGameOrder.getProductName() + "x1";
            }
            TextView goods = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_pay_goods"));
            goods.setText(goodName);
            // Money must parse as a float, or parseFloat throws NumberFormatException. "1999"
            // becomes 19.99 and is shown as "¥19.99", while "100" becomes 1.0 and is shown as
            // "¥1.0". Empty money keeps the price at 0 and shows "¥0.0".
            if (!TextUtils.isEmpty(miGameOrder.getMoney())) {
                // money is given in cents
                price = Float.parseFloat(miGameOrder.getMoney()) / 100;
            }
            TextView priceText = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_pay_price"));
            priceText.setText("\u00A5" + price);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Vertical, so payment methods stack in PAY_TYPES order.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        CashiersAdapter adapter = new CashiersAdapter(cashiers);
        RecyclerView recyclerView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "recycle_pay"));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog fill the screen and dims what lies behind it by Constants.DIMAMOUNT.
        // This is reapplied on every start; a null window skips it.
        Window window = getDialog().getWindow();

        if (window != null) {
            // 设置窗口背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button and the more bar both send clicks here, told apart by ids resolved by
        // name at runtime. Tapping the more bar only hides the bar itself; the list already holds
        // every cashier.
        if (v.getId() == ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "layout_pay_more")) {
            v.setVisibility(View.GONE);
        }

        // Closing is only reported, and the listener decides whether to dismiss.
        if (v.getId() == ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_pay")) {
            if (mListener != null) {
                mListener.payFragmentClose(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.payFragmentResume(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.payFragmentDissmiss(this);
        }
    }

    private class CashiersAdapter extends RecyclerView.Adapter<CashiersAdapter.ViewHolder> {

        /**
         * The list passed in, kept as the same object rather than a copy.
         */
        private List<Cashier> mCashiers;

        public CashiersAdapter(List<Cashier> cashiers) {
            mCashiers = cashiers;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Cashier cashier = mCashiers.get(position);
            holder.imageView.setImageResource(cashier.getCashierImage());
            holder.textView.setText(cashier.getCashierName());
        }

        @Override
        public int getItemCount() {
            return mCashiers.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_pay_channel"), parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because holders are reused for different
                    // positions. mListener is called without a null check, so it must already be
                    // set.
                    Cashier cashier = mCashiers.get(holder.getAdapterPosition());
                    mListener.payFragmentClicked(cashier.getCashierId(), PayFragment.this);
                }
            });


            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private TextView textView;

            /**
             * Looks up both child views once when the holder is created, so binding only has to
             * set the image and the text.
             */
            public ViewHolder(View view) {
                super(view);
                imageView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "item_cashier_image"));
                textView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "item_cashier_name"));
            }
        }
    }

    /**
     * Every callback carries the fragment, so the listener can act on that instance, for example
     * by dismissing it. payFragmentClicked also receives the tapped cashier's plugin code.
     */
    public interface OnPayFragmentListener {
        void payFragmentClicked(int channel, PayFragment fragment);

        void payFragmentClose(PayFragment fragment);

        void payFragmentResume(PayFragment fragment);

        void payFragmentDissmiss(PayFragment fragment);
    }
}
