/*
 * Builds the list of user-center entries for the current account channel and hands it to a view.
 * The activity supplies the icon and title resources. The channel id is read from preferences
 * through the SDK's context. The list and that channel id go to ICenterView.refreshCenterData.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.model.UserCenterModel;
import com.xiaomi.mgp.sdk.util.ResourceHelper;
import com.xiaomi.mgp.sdk.view.ICenterView;

import java.util.ArrayList;
import java.util.List;

public class UserCenterPresenter {
    Activity mActivity;
    ICenterView mView;

    public UserCenterPresenter(Activity activity, ICenterView icenterView) {
        mActivity = activity;
        mView = icenterView;
    }

    public void fetchCenterData() {
        int channelId = PreferencesUtils.getInt(MiGameSdk.getInstance().getContext(), "channelId", Constants.USER_VISITOR_CALLBACK);

        UserCenterModel bindItem = new UserCenterModel(
                ResourceHelper.getIdentifier(mActivity,"R.drawable.migame_img_uc_bind"),
                ResourceHelper.getString(mActivity,"migame_uc_item_bind_account"));
        // The bind entry always comes first, and only a platform account gets the modify-password
        // entry, so the list holds one or two items.
        List<UserCenterModel> dataLists = new ArrayList<>();
        dataLists.add(bindItem);

        if (channelId == Constants.USER_PLATFORM) {
            UserCenterModel modifyItem = new UserCenterModel(ResourceHelper.getIdentifier(mActivity,"R.drawable.migame_img_uc_modify"),
                    ResourceHelper.getString(mActivity,"migame_uc_item_modify_account_password"));
            dataLists.add(modifyItem);
        }

        //通知UI进行展示
        if (mView != null) {
            // With a null view the list is built but nothing is delivered, and no error is raised.
            mView.refreshCenterData(channelId, dataLists);
        }
    }
}
