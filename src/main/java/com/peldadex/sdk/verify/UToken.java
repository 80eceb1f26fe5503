/*
 * Holds one aggregator login result. The no-argument constructor plus setters build a successful
 * one, while UToken(int state) sets only the state, leaving suc false, touristAccount false and
 * every string null.
 */
package com.peldadex.sdk.verify;

/**
 * The aggregator's login: who the player is and the session token. A failed login carries only
 * the server's state.
 */
public class UToken {
    private boolean suc;
    private int state;
    private String userID;
    private String username;
    private String token;
    private String sdkUserSession;
    private String timestamp;
    private boolean touristAccount;

    public UToken() {
    }

    /**
     * state can be read only through toString; it has no getter.
     */
    public UToken(int state) {
        this.state = state;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSdkUserSession(String sdkUserSession) {
        this.sdkUserSession = sdkUserSession;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isTouristAccount() {
        return touristAccount;
    }

    public void setTouristAccount(boolean touristAccount) {
        this.touristAccount = touristAccount;
    }

    @Override
    public String toString() {
        // Leaves out token, sdkUserSession and timestamp, so logging the object does not print
        // those session values.
        return "UToken{suc=" + suc + ", state=" + state + ", userID=" + userID + ", username=" + username
                + ", touristAccount=" + touristAccount + "}";
    }
}
