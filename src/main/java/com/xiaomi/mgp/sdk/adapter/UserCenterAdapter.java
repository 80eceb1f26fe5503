/*
 * Turns a list of UserCenterModel entries, each with an icon and a title, into RecyclerView items,
 * and turns item taps into OnItemClickedListener calls carrying the row position and model. The
 * activity given to the constructor inflates each item layout, which is found by name through
 * ResourceHelper. setData swaps in a whole new list and refreshes every row, which is how
 * UserCenterActivity shows the presenter's data after starting with an empty list.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.model.UserCenterModel;
import com.xiaomi.mgp.sdk.util.ResourceHelper;

import java.util.List;

public class UserCenterAdapter extends RecyclerView.Adapter<UserCenterAdapter.ViewHolder> {

    private List<UserCenterModel> mData;

    public UserCenterAdapter(Activity activity, List<UserCenterModel> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    public List<UserCenterModel> getData() {
        return mData;
    }

    /**
     * Stores the given reference rather than a copy, then redraws all rows; a null list makes
     * getItemCount throw on the next layout.
     */
    public void setData(List<UserCenterModel> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.uc_iv_icon"));
            title = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.uc_tv_title"));
            view = itemView;
        }
    }

    private Activity mActivity;

    @NonNull
    @Override
    public UserCenterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdentifier(mActivity,"R.layout.migame_item_user_center"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserCenterAdapter.ViewHolder holder, final int position) {
        // position is captured at bind time, and the click handler reports that value even if rows
        // shift later without a rebind.
        final UserCenterModel item = mData.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitleText());
        // The whole item view takes the tap, not only the icon or title.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickedListener!=null){
                    onItemClickedListener.onItemClicked(position,item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public UserCenterAdapter.OnItemClickedListener getOnItemClickedListener() {
        return onItemClickedListener;
    }

    /**
     * Package-private, unlike the list field; null means taps are ignored.
     */
    OnItemClickedListener onItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public interface OnItemClickedListener{
        void onItemClicked(int position,UserCenterModel item);
    }
}
