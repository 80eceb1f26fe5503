/*
 * Holds one user-center menu entry: a drawable resource id and a title string, both set at
 * construction and replaceable through setters.
 */
package com.xiaomi.mgp.sdk.model;

public class UserCenterModel {

    enum DisplayEnum {
        DISPLAY_ENUM_HIDE,
        DISPLAY_ENUM_SHOW,
        DISPLAY_ENUM_DISABLE
    }

    /**
     * 图标资源id
     */
    private int iconRes;

    /**
     * 标题
     */
    private String titleText;

    /**
     * iconRes is meant to hold an id such as ResourceHelper.getIdentifier returns, where 0 means
     * the lookup found nothing.
     */
    public UserCenterModel(int iconRes, String titleText) {
        this.iconRes = iconRes;
        this.titleText = titleText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
