/*
 * Callbacks for a user-center screen: show entries for an account channel, or clear them.
 */
package com.xiaomi.mgp.sdk.view;

import com.xiaomi.mgp.sdk.model.UserCenterModel;

import java.util.List;

public interface ICenterView {
    //刷新管理中心界面
    void refreshCenterData(int channelId, List<UserCenterModel> dataLists);

    //清空界面数据
    void clearCenterData();
}
