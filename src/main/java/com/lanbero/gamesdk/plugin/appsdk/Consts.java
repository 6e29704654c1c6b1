/*
 * Holds the action names carried by commands, the relative server paths that get appended to a
 * host to form request URLs, and the keys under which SDK data is stored. In the shown code,
 * OrderProcessor dispatches on REQ_ACTION_APP_PAY and REQ_ACTION_ORDER_STATUS. OrderManager
 * appends PATH_BASE_ORDER, PATH_PAY_ORDER and PATH_ORDER_STATUS to the pay-center host, and reads
 * stored user info under STORAGE_KEY_USERINFO.
 */
package com.lanbero.gamesdk.plugin.appsdk;

public class Consts {
    // 用户登录的相关请求，使用固定请求地址

    // 游客登录
    public final static String REQ_ACTION_USER_VISITORLOGIN = "user-visitorlogin";
    // 用于手机验证码登录
    public final static String REQ_ACTION_USER_CODELOGIN = "user-codelogin";
    // 用于 token 登录
    public final static String REQ_ACTION_USER_TOKENLOGIN = "user-tokenlogin";
    // 获取 IMEI
    public final static String REQ_ACTION_USER_GETIMEI = "user-getIMEI";

    // 通知用户登录结果
    public final static String REQ_ACTION_ON_USER_LOGIN = "on_user_logined";
    // 下面这些消息，用于下发用户登录的细分消息
    // 用于发送验证码
    public final static String REQ_ACTION_USER_SEND_VERIFY_CODE = "user-send-verify-code";
    // 用于手机验证码登录
    public final static String REQ_ACTION_USER_MOBILE_LOGIN = "user-mobile-login";
    // 用于账号登录
    public final static String REQ_ACTION_USER_ACCOUNT_LOGIN = "user-account-login";
    // 用于账号注册
    public final static String REQ_ACTION_USER_ACCOUNT_REGISTER = "user-account-register";
    // 账号重置密码
    public final static String REQ_ACTION_USER_ACCOUNT_RESET_PWD = "user-account-reset-pwd";
    // 账号找回密码
    public final static String REQ_ACTION_USER_ACCOUNT_RETRIEVE_PWD = "user-account-retri-pwd";
    // 请求最新的个人信息
    public final static String REQ_ACTION_USER_GETUSERINFO = "user-getuserinfo";

    // 切换用户
    public final static String REQ_ACTION_SWITCH_USER = "switch-user";

    // 支付请求
    public final static String REQ_ACTION_APP_PAY = "app-pay";
    //订单状态检查
    public final static String REQ_ACTION_ORDER_STATUS = "order-status";

    ///////////////////////////////////////具体参数
    public final static String PATH_SEND_VERIFY_CODE = "/ucenter-app-server/api/v1/login/verify/code";

    /**
     * These paths hold no host, so a caller must prefix one, as OrderManager does for the order
     * paths with HostUtils.getPayCenterHost.
     */
    public final static String PATH_CODE_LOGIN = "/ucenter-app-server/api/v1/login";
    /**
     * Differs from PATH_CODE_LOGIN only in the version segment, v2 instead of v1.
     */
    public final static String PATH_CODE_LOGIN_V2 = "/ucenter-app-server/api/v2/login";
    public final static String PATH_TOKEN_LOGIN = "/ucenter-app-server/api/v1/login/token";
    public final static String PATH_ACCOUNT_USER_REGISTER = "/ucenter-app-server/api/v1/login/account/number/register";
    public final static String PATH_ACCOUNT_RESET_PASSWORD = "/ucenter-app-server/api/v1/login/account/number/resetPass";
    public final static String PATH_ACCOUNT_RETRIEVE_PASSWORD = "/ucenter-app-server/api/v1/login/account/number/getbackPass";
    /**
     * Posted second in the payment flow. It is sent with the orderId from the base order response,
     * plus platType.
     */
    public static final String PATH_PAY_ORDER = "/pay-app-server/api/v1/order/pay";
    /**
     * Posted first in the payment flow. It needs goodsId, and it is sent with gameId and the
     * stored uniqueId added.
     */
    public static final String PATH_BASE_ORDER = "/pay-app-server/api/v1/order/basic";

    //订单状态检查
    public final static String PATH_ORDER_STATUS = "/pay-app-server/api/v1/order/status";

    ////////////////////////////////// 用户数据
    public final static String STORAGE_KEY_USERINFO = "__app_sdk_UserInfo";
    /**
     * All three storage keys share the "__app_sdk_" prefix.
     */
    public final static String STORAGE_KEY_TOKEN = "__app_sdk_TokenInfo";
    public final static String STORAGE_KEY_PUSH_ALIAS = "__app_sdk_PushAlias";
}
