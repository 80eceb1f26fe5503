/*
 * Parcelable holder for a user result that reaches the game through the login, switch, bind and
 * visitor-bind callbacks wired in MIPlatform. writeToParcel and the Parcel constructor must handle
 * the six fields in the same order and types: int, int, long, long, String, String. Changing one
 * side alone shifts every later field when the object is read back.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.os.Parcel;
import android.os.Parcelable;

public class MIUserInfo implements Parcelable {
    private int visitorFlag;//标记是否为游客账户
    private int channelId;//登录渠道
    /**
     * appId and userId are 0 until set, as in a MIUserInfo built with the empty constructor.
     */
    private long appId;
    private long userId;
    private String token;
    private String desc;

    public MIUserInfo() {
    }

    protected MIUserInfo(Parcel in) {
        visitorFlag = in.readInt();
        channelId = in.readInt();
        appId = in.readLong();
        userId = in.readLong();
        token = in.readString();
        desc = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MIUserInfo> CREATOR = new Creator<MIUserInfo>() {
        @Override
        public MIUserInfo createFromParcel(Parcel in) {
            return new MIUserInfo(in);
        }

        @Override
        public MIUserInfo[] newArray(int size) {
            return new MIUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(visitorFlag);
        dest.writeInt(channelId);
        dest.writeLong(appId);
        dest.writeLong(userId);
        dest.writeString(token);
        dest.writeString(desc);
    }

    public int getVisitorFlag() {
        return visitorFlag;
    }

    public void setVisitorFlag(int visitorFlag) {
        this.visitorFlag = visitorFlag;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Lists every field, with the two strings in quotes.
        return "MIUserInfo{" +
                "visitorFlag=" + visitorFlag +
                ", channelId=" + channelId +
                ", appId=" + appId +
                ", userId=" + userId +
                ", token='" + token + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
