/*
 * Each for* call builds a fresh nested result for its channel and replaces any earlier one, so the
 * last call for a channel wins. The nested classes have getters only; the private fields of
 * VisitorResult, TencentResult, WechatResult and PassportResult are filled solely by the for*
 * methods here, and getters for channels no for* method covers return null.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * What a login plugin hands the presenter: one result per channel, read back when the server login
 * request's "extension" is assembled. Channels without a plugin here (Google, Facebook, Latin Game
 * Box, platform) leave theirs null.
 */
public class MIUserResult {
    private VisitorResult visitorResult;
    private GoogleResult googleResult;
    private TencentResult tencentResult;
    private WechatResult wechatResult;
    private FacebookResult facebookResult;
    private LatinGameBoxResult latinGameBoxResult;
    private PassportResult passportResult;
    private PlatformResult platformResult;

    /**
     * Keeps all three arguments as given; appid and userId are primitive longs, so they are never
     * null and default to 0 only if forVisitor was never called, in which case visitorResult
     * itself is null.
     */
    public void forVisitor(long appid, long userId, String token) {
        visitorResult = new VisitorResult();
        visitorResult.appid = appid;
        visitorResult.userId = userId;
        visitorResult.token = token;
    }

    /**
     * Stores openid and accessToken only; expiresTime is accepted but not kept.
     */
    public void forTencentResult(String openid, String accessToken, long expiresTime) {
        tencentResult = new TencentResult();
        tencentResult.openid = openid;
        tencentResult.accessToken = accessToken;
    }

    /**
     * Only code is stored; state and url are not kept.
     */
    public void forWechatResult(String code, String state, String url) {
        wechatResult = new WechatResult();
        wechatResult.code = code;
    }

    /**
     * Of the eight arguments only accessToken is stored.
     */
    public void forMiPassport(String accessToken, String expiresIn, String scopes, String code, String state,
                              String tokenType, String macKey, String macAlgorithm) {
        passportResult = new PassportResult();
        passportResult.accessToken = accessToken;
    }

    public VisitorResult getVisitorResult() {
        return visitorResult;
    }

    public GoogleResult getGoogleResult() {
        return googleResult;
    }

    public TencentResult getTencentResult() {
        return tencentResult;
    }

    public WechatResult getWechatResult() {
        return wechatResult;
    }

    public FacebookResult getFacebookResult() {
        return facebookResult;
    }

    public LatinGameBoxResult getLatinGameBoxResult() {
        return latinGameBoxResult;
    }

    public PassportResult getPassportResult() {
        return passportResult;
    }

    public PlatformResult getPlatformResult() {
        return platformResult;
    }

    /**
     * Filled only by forVisitor.
     */
    public static class VisitorResult {
        private long appid;
        private long userId;
        private String token;

        public long getAppid() {
            return appid;
        }

        public long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }

    public static class GoogleResult {
        private String id;
        private String token;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * Filled only by forTencentResult; getAccess_token returns the accessToken field.
     */
    public static class TencentResult {
        private String openid;
        private String accessToken;

        public String getOpenid() {
            return openid;
        }

        public String getAccess_token() {
            return accessToken;
        }
    }

    /**
     * Filled only by forWechatResult, with the code alone.
     */
    public static class WechatResult {
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class FacebookResult {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }

    public static class LatinGameBoxResult {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Filled only by forMiPassport.
     */
    public static class PassportResult {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }

    public static class PlatformResult {
        private String uid;
        private String sToken;
        private String name;

        public String getUid() {
            return uid;
        }

        public String getsToken() {
            return sToken;
        }

        public String getName() {
            return name;
        }
    }
}
