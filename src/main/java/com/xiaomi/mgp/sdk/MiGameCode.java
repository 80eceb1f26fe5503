/*
 * Holds the int result codes for init, login, pay, bind, switch, logout, subscription and product
 * fetching; the class contains only constants.
 */
package com.xiaomi.mgp.sdk;

/**
 * 小米游戏SDK常量列表
 *
 */
public class MiGameCode {
    /**
     * Apart from 0 and 3, codes 1 to 11 come in success/failure pairs: 1/2 init, 4/5 login, 6/7
     * pay, 8/9 bind, 10/11 switch.
     */
    public static final int CODE_NO_NETWORK = 0;
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAILED = 2;
    public static final int CODE_NO_INIT = 3;

    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAILED = 5;
    public static final int CODE_PAY_SUCCESS = 6;
    public static final int CODE_PAY_FAILED = 7;

    public static final int CODE_BIND_SUCCESS = 8;
    public static final int CODE_BIND_FAILED = 9;
    public static final int CODE_SWITCH_SUCCESS = 10;
    public static final int CODE_SWITCH_FAILED = 11;


    /**
     * Visitor-bind results use the 3001 to 3004 block: one success code followed by three error
     * causes.
     */
    public static final int CODE_VISITOR_BIND_LOGIN_SUCCESS = 3001;
    public static final int CODE_VISITOR_BIND_LOGIN_CHANNEL_ERROR = 3002;
    public static final int CODE_VISITOR_BIND_LOGIN_OAUTH_ERROR = 3003;
    public static final int CODE_VISITOR_BIND_LOGIN_UNKNOWN_ERROR = 3004;

    // 聚合项目特殊错误码定义
    public static final int CODE_TOKEN_OUT_OF_DATE = 2003;
    public static final int CODE_LOGIN_FAIL = 2004;

    /**
     * Login errors use 1001 to 1003 and pay errors 8001 to 8003, both in the same order: channel
     * failure, channel cancel, server failure.
     */
    public static final int CODE_LOGIN_ERROR_CHANNEL_FAILED = 1001;
    public static final int CODE_LOGIN_ERROR_CHANNEL_CANCEL = 1002;
    public static final int CODE_LOGIN_ERROR_SERVER_FAILED = 1003;

    public static final int CODE_PAY_ERROR_CHANNEL_FAILED = 8001;
    public static final int CODE_PAY_ERROR_CHANNEL_CANCEL = 8002;
    public static final int CODE_PAY_ERROR_SERVER_FAILED = 8003;

    /*退出登陆*/
    public static final int CODE_LOGOUT_OK = 5004;
    public static final int CODE_LOGOUT_CANCEL = 5005;

    /*订阅相关接口*/
    public static final int CODE_SUBSCRIBE_SUCCESS = 12;
    public static final int CODE_SUBSCRIBE_FAILED = 13;
    public static final int CODE_UNSUBSCRIBE_SUCCESS = 14;
    public static final int CODE_UNSUBSCRIBE_FAILED = 15;
    public static final int CODE_SUBSCRIBE_UNKNOWN = 16;

    /**
     * CP主动拉取商品信息回调码
     */
    public static final int CODE_FETCH_PRODUCT_SUCCESS = 16;
    public static final int CODE_FETCH_PRODUCT_FAILED = 17;


}
