/*
 * Shows a full-screen dialog that lists login channels in a horizontal row, built from the SDK's
 * registered user plugins and ordered by the LOGIN_TYPES parameter. onCreate turns each known
 * plugin code into a Channel whose name and icon are looked up by resource name. It puts that
 * Channel at the index of its code string in LOGIN_TYPES, and onCreateView hands the finished list
 * to ChannelsAdapter. Nothing here dismisses the dialog. Channel taps, close taps, resume and
 * dismiss are all reported to the MIContact.ILoginFragment given to setLoginFragment, and each
 * report is skipped while that listener is null.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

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
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LoginFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives every callback and may stay null, in which case clicks and lifecycle events go
     * unreported. Set it before the dialog is shown, so that the first onResume is also reported.
     */
    private MIContact.ILoginFragment loginFragment;

    public void setLoginFragment(MIContact.ILoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    /**
     * Replaced in onCreate by a list in LOGIN_TYPES order. The adapter keeps a reference to that
     * replacement list.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Plugin codes mapped to user plugins, read from the SDK in onCreate. Only the keys are used
     * here, to decide which channels appear.
     */
    private Map<Integer, MIUser> userMap;

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener, so any click arriving here means close;
        // dismissing the dialog is left to the listener.
        if (loginFragment != null) {
            loginFragment.onLoginFragmentClose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginFragment != null) {
            loginFragment.onLoginFragmentResume();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (loginFragment != null) {
            loginFragment.onLoginFragmentDissmiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every onCreate, so the list reflects the plugins registered at that moment. A
        // null map means login plugins were not initialised.
        userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        String channelStr = MiGameSdk.getInstance().getParams().getString("LOGIN_TYPES");
        // Codes are compared as exact text and split does not trim. LOGIN_TYPES must therefore
        // hold codes without spaces: for "10, 0" the second entry is " 0", and indexOf("0") then
        // returns -1.
        String[] types = channelStr.split(",");
        ArrayList<String> orderList = new ArrayList<>(Arrays.asList(types));
        // Pre-sized with null slots so each channel can be dropped into the position of its code.
        // With "10,0,9" and plugins {0, 9, 10}, the result is [xiaomi, visitor, facebook]. A
        // listed code that has no plugin leaves its slot null until the end of onCreate.
        channels = new ArrayList<>(Arrays.asList(new Channel[types.length]));
        if (userMap != null) {
            // channels are placed in the order given by LOGIN_TYPES
            for (int code : userMap.keySet()) {
                Channel channel;
                switch (code) {
                    case Constants.USER_VISITOR:
                        channel = new Channel(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_visitor")),
                                ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"), code);
                        channels.set(orderList.indexOf("0"), channel);
                        break;
                    case Constants.USER_GOOGLE:
                        // Unlike the other cases, this one resolves the name and the icon through
                        // the activity instead of the application.
                        channel = new Channel(ResourcesUtils.getString(getActivity(), "migame_channel_google"), ResourcesUtils.getDrawableId(getActivity(), "migame_login_google"), code);
                        channels.set(orderList.indexOf("1"), channel);
                        break;
                    case Constants.USER_PLATFORM:
                        channel = new Channel(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_platform")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_platform"), code);
                        channels.set(orderList.indexOf("13"), channel);
                        break;
                    case Constants.USER_XIAOMI:
                        channel = new Channel(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_xiaomi")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_xiaomi"), code);
                        channels.set(orderList.indexOf("10"), channel);
                        break;
                    case Constants.USER_FACEBOOK:
                        channel = new Channel(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_facebook")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_facebook"), code);
                        channels.set(orderList.indexOf("9"), channel);
                        break;
                    case Constants.USER_WECHAT:
                        channel = new Channel(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_weixin")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_weixin"), code);
                        channels.set(orderList.indexOf("4"), channel);
                        break;
                    case Constants.USER_TENCENTQQ:
                        channel = new Channel(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_qq")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_qq"), code);
                        channels.set(orderList.indexOf("5"), channel);
                        break;
                    case Constants.USER_VISITOR_CALLBACK:
                        // Uses the same label and icon as the plain visitor entry; only the code,
                        // and so the slot found under "100", differ.
                        channel = new Channel(getActivity().getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_visitor")), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"), code);
                        channels.set(orderList.indexOf("100"), channel);
                        break;
                }
            }
        } else {
            // The toast is the only signal. The channels list still holds nothing but null slots,
            // which the removal below empties, so the dialog opens with no channels.
            Toast.makeText(getActivity(), "please init login first", Toast.LENGTH_SHORT).show();
        }
        // Slots of listed codes with no channel are dropped, so the list shows only real channels.
        channels.removeAll(Collections.singleton(null));


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_user_login"), container, false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal, so channels form a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ImageView close = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_login"));
        close.setOnClickListener(this);
        // Built from the list filled in onCreate, which the fragment lifecycle runs before this
        // method.
        ChannelsAdapter adapter = new ChannelsAdapter(channels);
        RecyclerView recyclerView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "recycle_login"));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog fill the screen and dims what lies behind it by Constants.DIMAMOUNT.
        // This runs on every start, so the settings are reapplied whenever the dialog becomes
        // visible again. A null window skips them.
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

    /**
     * One row item: a label, an icon resource id and the plugin code reported when tapped. The
     * no-argument constructor leaves the name null and both ints 0.
     */
    private class Channel {

        private String channelName;
        private int channelImage, channelId;

        public Channel() {
        }

        public Channel(String name, int image, int id) {
            channelName = name;
            channelImage = image;
            channelId = id;
        }

        public int getChannelId() {
            return channelId;
        }

        public int getChannelImage() {
            return channelImage;
        }

        public String getChannelName() {
            return channelName;
        }
    }

    private class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ViewHolder> {

        /**
         * The list passed in, kept as the same object rather than a copy.
         */
        private List<Channel> mChannels;

        public ChannelsAdapter(List<Channel> channels) {
            mChannels = channels;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Channel channel = mChannels.get(position);
            holder.imageView.setImageResource(channel.getChannelImage());
            holder.textView.setText(channel.getChannelName());
        }

        @Override
        public int getItemCount() {
            return mChannels.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_login_channel"), parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because a holder is reused for different
                    // positions as the row scrolls. The channel's plugin code goes to the listener
                    // together with true.
                    Channel channel = mChannels.get(holder.getAdapterPosition());
                    if (loginFragment != null) {
                        loginFragment.onLoginFragmentClicked(channel.getChannelId(), true);
                    }
                }
            });

            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final TextView textView;

            /**
             * Looks up both child views once when the holder is created, so binding only has to
             * set the image and the text.
             */
            public ViewHolder(View view) {
                super(view);
                imageView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "item_channel_image"));
                textView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "item_channel_name"));
            }
        }
    }
}
