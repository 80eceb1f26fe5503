// Stand-in for the Xiaomi account OAuth SDK result (com.xiaomi.account.openauth): the values returned by the authorize screen.
package com.xiaomi.account.openauth;

import android.os.Bundle;

public class XiaomiOAuthResults {

    private final String accessToken;
    private final String expiresIn;
    private final String scopes;
    private final String code;
    private final String state;
    private final String tokenType;
    private final String macKey;
    private final String macAlgorithm;

    public XiaomiOAuthResults(Bundle bundle) {
        Bundle b = bundle != null ? bundle : new Bundle();
        accessToken = b.getString("access_token");
        expiresIn = b.getString("expires_in");
        scopes = b.getString("scope");
        code = b.getString("code");
        state = b.getString("state");
        tokenType = b.getString("token_type");
        macKey = b.getString("mac_key");
        macAlgorithm = b.getString("mac_algorithm");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getScopes() {
        return scopes;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    @Override
    public String toString() {
        return "XiaomiOAuthResults{expiresIn=" + expiresIn + ", scopes=" + scopes + ", code=" + code
                + ", state=" + state + ", tokenType=" + tokenType + ", macAlgorithm=" + macAlgorithm + "}";
    }
}
