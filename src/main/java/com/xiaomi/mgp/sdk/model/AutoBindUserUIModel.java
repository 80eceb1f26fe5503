/*
 * Holds one row's values, set once by a constructor and exposed only through getters; implementing
 * Serializable lets a row be written whole, e.g. into a Bundle.
 */
package com.xiaomi.mgp.sdk.model;

import java.io.Serializable;

/**
 * One row of the bind screen: a login channel and whether the current account has bound it.
 */
public class AutoBindUserUIModel implements Serializable {

    /**
     * Status values are 0 for not bound and 1 for bound; the constructors do not check that status
     * is one of them.
     */
    public static final int STATUS_NOT_BIND = 0;
    public static final int STATUS_HAS_BIND = 1;

    private int channelId;
    private int icon;
    private String name;
    private int status;
    private String username;

    /**
     * Leaves username null, so a reader of getUsername must allow for null.
     */
    public AutoBindUserUIModel(int channelId, int icon, String name, int status) {
        this(channelId, icon, name, status, null);
    }

    public AutoBindUserUIModel(int channelId, int icon, String name, int status, String username) {
        this.channelId = channelId;
        this.icon = icon;
        this.name = name;
        this.status = status;
        this.username = username;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }
}
