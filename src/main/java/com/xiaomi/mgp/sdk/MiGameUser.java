/*
 * Settings for a user login session, built through the nested Builder: the private constructor
 * copies an Activity, a map of integer keys to MIUser entries and three flags from the Builder.
 * Defaults are progress and cache on and visitor login off, and each setter returns the Builder so
 * calls chain before build().
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;

import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;

import java.util.Map;

public class MiGameUser {

    private Activity context;
    /**
     * Holds the same map object the Builder received; it is not copied, so later changes by the
     * caller show through here.
     */
    private Map<Integer, MIUser> userMap;
    private boolean progressEnable = true;
    private boolean cacheEnable = true;
    private boolean visitorEnable = false;

    private MiGameUser(Builder builder) {
        this.context = builder.context;
        this.userMap = builder.userMap;
        this.progressEnable = builder.progressEnable;
        this.cacheEnable = builder.cacheEnable;
        this.visitorEnable = builder.visitorEnable;
    }

    public Activity getContext() {
        return context;
    }

    public Map<Integer, MIUser> getUserMap() {
        return userMap;
    }

    public boolean isProgressEnable() {
        return progressEnable;
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }

    public boolean isVisitorEnable() {
        return visitorEnable;
    }

    @Override
    public String toString() {
        return "MiGameUser [Activity=" + context + ",userMap=" + userMap + ",progressEnable=" + progressEnable + ",cacheEnable=" + cacheEnable + "visitorEnable=" + visitorEnable + "]";
    }

    /**
     * 指定参数
     */
    public static class Builder {

        private Activity context;
        private Map<Integer, MIUser> userMap;
        private boolean progressEnable = true;
        private boolean cacheEnable = true;
        private boolean visitorEnable = false;


        /**
         * The map parameter named pluginLists becomes userMap; both arguments are required at
         * construction, while the flags are optional.
         */
        public Builder(Activity activity, Map<Integer, MIUser> pluginLists) {
            this.context = activity;
            this.userMap = pluginLists;
        }

        /**
         * 全局进度条可用性，默认可用
         */
        public Builder setProgressEnable(boolean isEnable) {
            this.progressEnable = isEnable;
            return this;
        }

        /**
         * 全局登录状态缓存可用性，默认可用
         */
        public Builder setCacheEnable(boolean isEnable) {
            this.cacheEnable = isEnable;
            return this;
        }

        /**
         * 游客登录可用性，默认不可用
         */
        public Builder setVisitorEnable(boolean isEnable) {
            this.visitorEnable = isEnable;
            return this;
        }

        /**
         * Each call creates a new MiGameUser from the Builder's current values, so one Builder can
         * produce several instances.
         */
        public MiGameUser build() {
            return new MiGameUser(this);
        }
    }
}
