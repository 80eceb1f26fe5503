/*
 * Builds each endpoint by plain concatenation onto PeldaDex_ServerURL. The URL is read at every
 * call, so the config must already be loaded. The base URL must end in a slash: ".../api/" gives
 * ".../api/user/touristLogin".
 */
package com.peldadex.sdk.constants;

import com.peldadex.sdk.PeldaDexSDK;

/**
 * The aggregator server's endpoints under PeldaDex_ServerURL of the config.
 */
public class UrlConstants {

    private static String getBaseUrl() {
        return PeldaDexSDK.getInstance().getSDKParams().getString("PeldaDex_ServerURL");
    }

    public static String getCanTouristLoginUrl() {
        return getBaseUrl() + "user/canTouristLogin";
    }

    public static String getTouristLoginUrl() {
        return getBaseUrl() + "user/touristLogin";
    }

    public static String getVerifyAccountUrl() {
        return getBaseUrl() + "user/verifyAccount";
    }

    public static String getTouristBindUrl() {
        return getBaseUrl() + "user/touristBind";
    }
}
