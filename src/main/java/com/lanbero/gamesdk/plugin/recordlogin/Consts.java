/*
 * Holds the URL paths and action keys that the real-name and record-login flow uses. The two
 * user-center paths serve account name checks and bound verification, and the path below them
 * verifies an ID card without binding a user.
 */
package com.lanbero.gamesdk.plugin.recordlogin;

/**
 * 保存所有常量
 */
public class Consts {
    public static final String PATH_USERCENTER_CHECK_NAME   = "/ucenter-app-server/api/v1/account/name/check";

    /**
     * RealNameView posts JSON here, on the host from HostUtils.getUserCenterHost, only when its
     * extras contain bindUser.
     */
    public static final String PATH_USERCENTER_IDCARD_VERIF = "/ucenter-app-server/api/v1/account/name/verification";
    // 基础的实名认证接口，不绑定用户信息
    public static final String PATH_IDCARD_VERIF = "/sapi/v1/idCard/verification";

    /**
     * Each action key is a plain string. The comment above each one gives its use.
     */
    public final static String REQ_ACTION_RECORD_SET_LISTENER = "real_set_listener";
    // 是否需要实名认证
    public final static String REQ_ACTION_RECORD_NEED_REAL_NAME_AUTH = "real_name_is_need";
    // 检查是否存在实名认证信息
    public final static String REQ_ACTION_RECORD_CHECK_REAL_NAME = "real_name_check";
    // 保存用户实名认证信息
    public final static String REQ_ACTION_RECORD_BIND_USER_AUTH = "real_name_save";
    // 展示实名认证页面
    public final static String REQ_ACTION_RECORD_REAL_NAME_SHOW = "real_name_show_auth";
    // 尝试创建本地角色登录
    public final static String REQ_ACTION_RECORD_TRY_START_AUTH = "real_name_start_auth";
    // 展示角色登录页面
    public final static String REQ_ACTION_RECORD_LOGIN_SHOW = "recordlogin-show";

}
