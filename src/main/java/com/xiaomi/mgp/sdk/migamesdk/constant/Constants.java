/*
 * Shared constants for the SDK: server result codes, relative endpoint paths, property keys,
 * request codes, status codes, numeric ids for the login and pay channels, and resource names for
 * the channel labels and logos. BindFragment matches the USER_* ids against the keys of the SDK's
 * user plugin map. For each match it resolves the CHANNEL_* and LOGO_* names into a label and an
 * icon. The dialogs all read DIMAMOUNT when they size their windows.
 */
package com.xiaomi.mgp.sdk.migamesdk.constant;

public class Constants {

    public static final String BUILD_TIMESTAMP = "1010200_201911141240";

    public static class ServerCode {

        public static final int SDK_USER_HAS_BIND = 2002;
        public static final int TOKEN_OUT_OF_DATE = 2003;
        public static final int LOGIN_FAILED = 2004;
    }

    /**
     * Relative endpoint paths with no leading slash, meant to be appended to a base URL that ends
     * in a slash. They are protected, so only this package and subclasses can read them. UrlPath
     * builds the same strings from its own literals, so a path changed here must also be changed
     * there.
     */
    public static class severPath {

        // sdk user center
        protected static final String PATH_VISITOR_FETCH = "user/canTouristLogin";        // 游客账号获取
        protected static final String PATH_VISITOR_LOGIN = "user/touristLogin";           // 游客登录
        protected static final String PATH_VISITOR_BINDING = "user/touristBind";          // 游客绑定
        protected static final String PATH_QUERYACCOUNTBIND = "user/queryAccountBind";    // 查询绑定账号列表
        protected static final String PATH_PLATFORMACCOUNTBIND = "user/platformAccountBind"; // 账号绑定
        protected static final String PATH_USER = "user/login";                           // 账号登陆

        // order
        protected static final String PATH_ORDER_CREATE = "order/createOrder";            // 创建订单
        protected static final String PATH_ORDER_QUERY = "order/queryOrder";              // 查询订单

        // income
        protected static final String PATH_PAY_CALLBACK_GOOGLE = "pay/googlepay/validateReceipt";  // Google支付回调

        // goods
        protected static final String PATH_GOODS_SUBSCRIBE = "order/createOrder";         // 订阅商品
        protected static final String PATH_GOODS_UNSUBSCRIBE = "order/unsubscribe";       // 取消订阅

    }

    /**
     * Property keys whose string values equal their constant names.
     */
    public static class Properties {

        public static final String LOGIN_TYPES = "LOGIN_TYPES";
        public static final String PAY_TYPES = "PAY_TYPES";
    }

    public static class RequestCode {

        public static final int BIND_CHANNEL_ACCOUNT = 51000;
        public static final int BIND_TOURIST_ACCOUNT = 51001;
    }

    /**
     * Order create, pay and query results use 1 for success and 0 for failure. Only query has a
     * third value, 2, for an unknown outcome.
     */
    public static final int ORDER_CREATE_SUCCESS = 1;

    public static final int ORDER_CREATE_FAILED = 0;

    public static final int ORDER_PAY_SUCCESS = 1;

    public static final int ORDER_PAY_FAILED = 0;

    public static final int ORDER_QUERY_SUCCESS = 1;

    public static final int ORDER_QUERY_FAILED = 0;
    public static final int ORDER_QUERY_UNKNOWN = 2;

    public static final int VISITOR_STATE_TRUE = 1;
    public static final int VISITOR_STATE_FALSE = 0;

    public static final int USER_VISITOR_CALLBACK = 100;
    public static final int USER_VISITOR = 0;

    /**
     * Login channel ids. BindFragment switches on these as keys of the user plugin map, and only
     * 1, 4, 5, 9 and 10 produce an entry there. USER_LATIN and USER_PLATFORM are therefore skipped
     * by that dialog.
     */
    public static final int USER_GOOGLE = 1;
    public static final int USER_WECHAT = 4;
    public static final int USER_TENCENTQQ = 5;
    public static final int USER_FACEBOOK = 9;
    public static final int USER_XIAOMI = 10;
    public static final int USER_LATIN = 12;

    public static final int USER_PLATFORM = 13;

    /**
     * Pay channel ids are a separate number space from the login ids: PAY_GOOGLEPAY and
     * USER_GOOGLE are both 1. A value only has meaning once you know which table it belongs to.
     */
    public static final int PAY_GOOGLEPAY = 1;
    public static final int PAY_MIPAY = 2;
    public static final int PAY_WEPAY = 4;
    public static final int PAY_ALIPAY = 11;

    public static final int SUBSCRIBE_LATIN = 12;

    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAILED = 0;

    /**
     * These are resource names, not display text. BindFragment passes CHANNEL_* to
     * ResourcesUtils.getString and LOGO_* to ResourcesUtils.getDrawableId, so each must match an
     * existing string or drawable resource name.
     */
    public static final String CHANNEL_VISITOR = "migame_channel_visitor"; // 游客名
    public static final String LOGO_VISITOR = "migame_login_visitor"; // 游客图标

    public static final String CHANNEL_GOOGLE = "migame_channel_google"; // Google名
    public static final String LOGO_GOOGLE = "migame_login_google"; // Google图标

    public static final String CHANNEL_MIPAY = "migame_channel_mipay"; // MiPay名
    public static final String LOGO_MIPAY = "migame_pay_mipay"; // MiPay图标

    public static final String CHANNEL_WEPAY = "migame_channel_wepay"; // WePay名
    public static final String LOGO_WEPAY = "migame_pay_wepay"; // WePay图标

    public static final String CHANNEL_ALIPAY = "migame_channel_alipay"; // AliPay名
    public static final String LOGO_ALIPAY = "migame_pay_alipay"; // AliPay图标
    public static final String CHANNEL_XIAOMI = "migame_channel_xiaomi";
    public static final String LOGO_XIAOMI = "migame_login_xiaomi";

    /**
     * Applied as WindowManager.LayoutParams.dimAmount behind every SDK dialog, where 0 means no
     * dimming and 1 means fully dark. At 0.8 the game behind the dialog is strongly darkened.
     */
    public static final float DIMAMOUNT = 0.8f;                      // UI背景虚化程度

    public static final String CHANNEL_GOOGLEPAY = "migame_channel_googlepay";
    public static final String LOGO_GOOGLEPAY = "migame_pay_googlepay";

    public static final String CHANNEL_FACEBOOK = "migame_channel_facebook";
    public static final String LOGO_FACEBOOK = "migame_login_facebook";

    public static final String CHANNEL_WEIXIN = "migame_channel_weixin";
    public static final String LOGO_WEIXIN = "migame_login_weixin";

    public static final String CHANNEL_QQ = "migame_channel_qq";
    public static final String LOGO_QQ = "migame_login_qq";


}
