/*
 * Displays the signed-in user's id, a channel icon and a two-column grid of center entries, and
 * turns entry taps into MIPlatform calls. UserCenterPresenter gets this activity as its
 * ICenterView, and refreshCenterData is the callback through which the screen is filled. Data is
 * requested in onCreate, onStart and onResume, so a first launch requests it three times and every
 * return to the foreground requests it again. Activity results are forwarded to MiGameSdk.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.adapter.UserCenterAdapter;
import com.xiaomi.mgp.sdk.channels.util.MiGameChannelUtils;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.model.UserCenterModel;
import com.xiaomi.mgp.sdk.presenter.UserCenterPresenter;
import com.xiaomi.mgp.sdk.util.ResourceHelper;
import com.xiaomi.mgp.sdk.view.ICenterView;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends Activity implements ICenterView, UserCenterAdapter.OnItemClickedListener {

    UserCenterPresenter mPresenter;
    UserCenterAdapter mAdapter;
    RecyclerView mRecyclerView;

    ImageView mClose;
    Button mSwitchBtn;
    ImageView mIcon;
    TextView mName;

    boolean isProcessing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.migame_user_center"));

        mIcon = findViewById(ResourceHelper.getIdentifier(this, "R.id.uc_iv_user_avatar"));
        mName = findViewById(ResourceHelper.getIdentifier(this, "R.id.uc_tv_user_name"));

        mPresenter = new UserCenterPresenter(this, this);
        // The list starts empty so the grid can be attached before any data arrives;
        // refreshCenterData later replaces it through setData.
        List<UserCenterModel> data = new ArrayList<>();
        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager glm = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mAdapter = new UserCenterAdapter(this, data);
        mRecyclerView = findViewById(ResourceHelper.getIdentifier(this, "R.id.uc_rv_center_modules"));
        mRecyclerView.setLayoutManager(glm);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickedListener(this);
        mPresenter.fetchCenterData();

        mSwitchBtn = findViewById(ResourceHelper.getIdentifier(this, "R.id.uc_btn_user_switch"));
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is closed before switchAccount runs, so the user center is gone
                // whatever the switch does next.
                finish();
                MIPlatform.getInstance().switchAccount();
            }
        });

        mClose = findViewById(ResourceHelper.getIdentifier(this, "R.id.iv_close"));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.fetchCenterData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.fetchCenterData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void clearCenterData() {

    }

    @Override
    public void refreshCenterData(int channelId, List<UserCenterModel> model) {

        // userId is the default preference key for the displayed id.
        String userNode = "userId";
        // channel 100 is stored under the visitor key
        if (channelId == Constants.USER_VISITOR_CALLBACK) {
            userNode = "visitorId";
        }
        // The id is read with the SDK's context rather than this activity, and the name field
        // shows that raw stored id, not a display name.
        String uid = PreferencesUtils.getString(MiGameSdk.getInstance().getContext(), userNode);

        mName.setText(uid);
        // setData swaps the whole list and redraws, so a null model would make the adapter's
        // getItemCount throw.
        mAdapter.setData(model);
        // The avatar is picked by channel id through MiGameChannelUtils, not loaded per user.
        mIcon.setImageResource(MiGameChannelUtils.getIcon(channelId));
    }

    @Override
    public void onItemClicked(int position, UserCenterModel model) {
        // Dispatch goes by grid position, not by model: the first cell starts auto bind, the
        // second opens modify, and any later cell does nothing. Reordering the presenter's list
        // therefore changes which action a cell triggers.
        switch (position) {
            case 0:
                MIPlatform.getInstance().autoBindUser(this);
                break;
            case 1:
                MIPlatform.getInstance().modify(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result this activity receives is passed on to MiGameSdk after the framework's
        // default handling.
        MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
