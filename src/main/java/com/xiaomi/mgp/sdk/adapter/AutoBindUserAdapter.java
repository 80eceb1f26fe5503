/*
 * Binds a list of AutoBindUserUIModel rows into RecyclerView items, each with an icon, a name, an
 * optional nickname and a bind button. The activity passed in both inflates item layouts and looks
 * up drawables, colors and strings by name through ResourceHelper. A row whose status is
 * STATUS_HAS_BIND gets the white bound style and ignores taps. Any other status gets the blue
 * style and, when a listener is set, reports its position and model to that listener. The list is
 * set once in the constructor and held by reference.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.model.AutoBindUserUIModel;
import com.xiaomi.mgp.sdk.util.ResourceHelper;

import java.util.List;

public class AutoBindUserAdapter extends RecyclerView.Adapter<AutoBindUserAdapter.ViewHolder> {

    private List<AutoBindUserUIModel> mData;
    private Activity activity;

    public AutoBindUserAdapter(Activity activity, List<AutoBindUserUIModel> data) {
        this.mData = data;
        this.activity = activity;
    }

    /**
     * Caches the four child views once per inflated item, so binding never searches the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        Button bind;
        TextView nickname;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_iv_icon"));
            title = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_tv_name"));
            bind = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_bind"));
            nickname = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_tv_nickname"));

        }
    }

    @NonNull
    @Override
    public AutoBindUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "R.layout.migame_item_auto_bind_user"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AutoBindUserAdapter.ViewHolder holder, final int position) {
        // The click listener below reports this bind-time position, which matches the row only
        // while the list is unchanged or the adapter has been notified of changes.
        final AutoBindUserUIModel item = mData.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getName());
        // The button is restyled on every bind, because a recycled holder otherwise keeps the
        // previous row's look.
        refreshBindButtonStatus(holder,item);
        // Both branches set visibility, so a recycled holder that showed a nickname hides it for a
        // row without one.
        if (!TextUtils.isEmpty(item.getUsername())) {
            holder.nickname.setText(item.getUsername());
            holder.nickname.setVisibility(View.VISIBLE);
        } else {
            holder.nickname.setVisibility(View.GONE);
        }

        holder.bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bound rows swallow taps; the status is read from the item at click time, not at
                // bind time.
                if (item.getStatus() == AutoBindUserUIModel.STATUS_HAS_BIND) {
                    return;
                }
                // With no listener set, a tap does nothing.
                if (onItemClicklistener == null) {
                    return;
                }
                onItemClicklistener.onItemClick(position, item);
            }
        });
    }


    private void refreshBindButtonStatus(ViewHolder holder, AutoBindUserUIModel item) {
        // Only STATUS_HAS_BIND selects the bound style; every other status value falls through to
        // the bind style.
        if (item.getStatus() == AutoBindUserUIModel.STATUS_HAS_BIND) {
            holder.bind.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.migame_btn_shape_white_has_bind"));
            holder.bind.setTextColor(activity.getResources().getColor(ResourceHelper.getIdentifier(activity, "R.color.colorDesignWhite")));
            holder.bind.setText(ResourceHelper.getString(activity, "migame_has_bind"));
        } else {
            holder.bind.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.migame_btn_selector_blue"));
            holder.bind.setTextColor(activity.getResources().getColor(ResourceHelper.getIdentifier(activity, "R.color.migame_colorPlatformDark")));
            holder.bind.setText(ResourceHelper.getString(activity, "migame_bind"));
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the constructor was given a null list.
        return mData.size();
    }

    public interface OnItemClicklistener {
        void onItemClick(int position, AutoBindUserUIModel item);
    }

    /**
     * Set by the host activity; it may be null, which is checked at click time.
     */
    private OnItemClicklistener onItemClicklistener;

    public AutoBindUserAdapter.OnItemClicklistener getOnItemClicklistener() {
        return onItemClicklistener;
    }

    public void setOnItemClicklistener(AutoBindUserAdapter.OnItemClicklistener onItemClicklistener) {
        this.onItemClicklistener = onItemClicklistener;
    }

}
