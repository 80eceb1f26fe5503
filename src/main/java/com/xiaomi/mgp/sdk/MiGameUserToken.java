/*
 * Parcelable holder for a login token made of state, appId, channelId, userId and token.
 * writeToParcel and the Parcel constructor must keep the same field order, three ints then two
 * strings, because a Parcel is read back by position.
 */
package com.xiaomi.mgp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGameUserToken implements Parcelable {
    private int state;
    private int appId;
    private int channelId;
    private String userId;
    private String token;

    protected MiGameUserToken(Parcel in) {
        this.state = in.readInt();
        this.appId = in.readInt();
        this.channelId = in.readInt();
        this.userId = in.readString();
        this.token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(appId);
        dest.writeInt(channelId);
        dest.writeString(userId);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild tokens from a Parcel; newArray supplies typed arrays for
     * parcelled lists.
     */
    public static final Creator<MiGameUserToken> CREATOR = new Creator<MiGameUserToken>() {
        @Override
        public MiGameUserToken createFromParcel(Parcel in) {
            return new MiGameUserToken(in);
        }

        @Override
        public MiGameUserToken[] newArray(int size) {
            return new MiGameUserToken[size];
        }
    };
}
