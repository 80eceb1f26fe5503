/*
 * Dialog listing the login channels an account can be bound to. onCreate reads the user plugin map
 * from MiGameSdk and turns each recognised channel id into a Binding; ids it does not recognise
 * are dropped. onCreateView shows the bindings in a horizontal RecyclerView. A tapped row sends
 * its channel id to the IBindFragment callback, and the close button, resume and dismiss are
 * forwarded to the same callback. Every forward is skipped while no callback has been set.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BindFragment extends DialogFragment implements View.OnClickListener {

    private MIContact.IBindFragment bindFragment;
    /**
     * Set in onAttach and used by the adapter and view holders for resource lookups, so rows can
     * only be built after attachment.
     */
    private Activity mContext;
    private Map<Integer, MIUser> userMap;

    /**
     * Filled once in onCreate and shared by reference with the adapter. setRetainInstance keeps
     * this instance across activity recreation, so onCreate does not run again and the list is not
     * filled twice.
     */
    private List<Binding> bindings = new ArrayList<>();

    public void setBindFragment(MIContact.IBindFragment bindFragment) {
        this.bindFragment = bindFragment;
    }

    /**
     * Only the close image registers this listener, so any click here means close.
     */
    @Override
    public void onClick(View v) {
        if (bindFragment != null) {
            bindFragment.onBindFragmentClose();
        }
    }

    public void onResume() {
        super.onResume();
        if (bindFragment != null) {
            bindFragment.onBindFragmentResume();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (bindFragment != null) {
            bindFragment.onBindFragmentDissmiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        setRetainInstance(true);
        super.onCreate(saveInstance);
        // If the map is null, the list stays empty and the dialog shows no channels. The row order
        // follows the map's key iteration order, not the order of the cases below.
        userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        if (userMap != null) {
            for (int id : userMap.keySet()) {
                switch (id) {
                    // Google and Xiaomi are created with isRecommended true, which makes their row
                    // indicator visible. Facebook, QQ and WeChat are created with false.
                    case Constants.USER_GOOGLE: {
                        Binding binding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_GOOGLE),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_GOOGLE),
                                Constants.USER_GOOGLE,
                                true);
                        bindings.add(binding);
                        break;
                    }

                    case Constants.USER_FACEBOOK: {
                        Binding binding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_FACEBOOK),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_FACEBOOK),
                                Constants.USER_FACEBOOK,
                                false);
                        bindings.add(binding);
                        break;
                    }

                    case Constants.USER_XIAOMI: {
                        Binding binding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_XIAOMI),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_XIAOMI),
                                Constants.USER_XIAOMI,
                                true);
                        bindings.add(binding);
                        break;
                    }

                    case Constants.USER_TENCENTQQ: {
                        Binding binding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_QQ),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_QQ),
                                Constants.USER_TENCENTQQ,
                                false);
                        bindings.add(binding);
                        break;
                    }

                    case Constants.USER_WECHAT: {
                        Binding binding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_WEIXIN),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_WEIXIN),
                                Constants.USER_WECHAT,
                                false);
                        bindings.add(binding);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle save) {
        final View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "migame_user_bind"), container, false);

        // Horizontal orientation lays the channels out side by side in one scrollable row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ImageView imageView = view.findViewById(ResourcesUtils.getViewId(getActivity(), "btn_close_binding"));
        imageView.setOnClickListener(this);

        BindingsAdapter adapter = new BindingsAdapter(bindings);
        RecyclerView recyclerView = view.findViewById(ResourcesUtils.getViewId(getActivity(), "recycle_login_binding"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Makes the dialog window full screen with a transparent background, so only the inflated
     * layout is drawn over the dimmed game.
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

    /**
     * Binds each Binding to a row view and turns row taps into channel-id callbacks on the
     * enclosing fragment.
     */
    private class BindingsAdapter extends RecyclerView.Adapter<BindingsAdapter.ViewHolder> {

        private List<Binding> mBindings;

        public BindingsAdapter(List<Binding> bindings) {
            mBindings = bindings;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(ResourcesUtils.getLayoutId(mContext, "migame_fragment_binding_channel"), parent, false);
            final ViewHolder holder = new ViewHolder(view);
            // The listener reads the holder's current adapter position when tapped rather than
            // capturing a position now, so it stays correct when a holder is reused for another
            // row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Binding binding = mBindings.get(holder.getAdapterPosition());
                    if (bindFragment != null) {
                        bindFragment.onBindFragmentClicked(binding.getBindingId());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Binding binding = mBindings.get(position);
            holder.imageView.setImageResource(binding.getBindingImage());
            holder.textView.setText(binding.getBindingName());
            // INVISIBLE rather than GONE keeps the indicator's space, so recommended and plain
            // rows stay aligned.
            holder.indicator.setVisibility(binding.isRecommended ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return mBindings.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final TextView textView;
            private final ImageView indicator;

            public ViewHolder(View itemView) {
                super(itemView);
                indicator = itemView.findViewById(ResourcesUtils.getViewId(mContext, "item_binding_indicator"));
                imageView = itemView.findViewById(ResourcesUtils.getViewId(mContext, "item_binding_image"));
                textView = itemView.findViewById(ResourcesUtils.getViewId(mContext, "item_binding_name"));
            }
        }
    }

    /**
     * Immutable row data: a resolved label, a drawable resource id, the Constants.USER_* channel
     * id reported on click, and the recommendation flag. The flag has no getter and is read
     * directly by the adapter.
     */
    private class Binding {

        private final String bindingName;
        private final int bindingImage;
        private final int bindingId;
        private final boolean isRecommended;

        public Binding(String bindingName, int bindingImage, int bindingId, boolean isRecommended) {
            this.bindingName = bindingName;
            this.bindingImage = bindingImage;
            this.bindingId = bindingId;
            this.isRecommended = isRecommended;
        }

        public String getBindingName() {
            return bindingName;
        }

        public int getBindingImage() {
            return bindingImage;
        }

        public int getBindingId() {
            return bindingId;
        }
    }
}
