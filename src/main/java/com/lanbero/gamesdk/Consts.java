/*
 * Holds string constants only: two storage keys and a long set of request action values grouped by
 * feature, such as user accounts, device IDs, banner, interaction and reward-video actions under
 * several provider prefixes, real-name checks, cross-promotion, sharing, payment, event tracking
 * and task walls. Each field is static final and set from a literal, so it is a compile-time
 * constant whose value is copied into every class that reads it; those classes must be recompiled
 * when a value here changes. Every action value is distinct, so comparing a string against them
 * with equals matches at most one constant, and the match is case-sensitive.
 */
package com.lanbero.gamesdk;

/**
 * All members are static and no instance state exists, so the class is used through its name
 * rather than through objects.
 */
public class Consts {
    /**
     * The two storage keys share the prefix __app_sdk_ and differ after it, so an entry saved
     * under one key never replaces an entry saved under the other.
     */
    public static final String STORAGE_KEY_USERINFO = "__app_sdk_UserInfo";
    public static final String STORAGE_KEY_TOKEN = "__app_sdk_TokenInfo";

    //用户服务
    public static final String REQ_ACTION_USER_ACCOUNT_LOGIN = "user-account-login"; //手机号登录账号登录
    /**
     * The user actions begin with user-, and login and register differ only in their last word, so
     * a caller must compare the full value rather than a prefix.
     */
    public static final String REQ_ACTION_USER_ACCOUNT_REGISTER = "user-account-register"; //手机号登录账号注册
    public static final String REQ_ACTION_USER_ACCOUNT_RESET_PWD = "user-account-reset-pwd"; //重置密码
    public static final String REQ_ACTION_USER_SEND_VERIFY_CODE = "user-send-verify-code"; //获取验证码
    /**
     * The value is spelled retri-pwd, not retrieve-pwd, so code comparing against this action must
     * use the constant rather than a string rebuilt from the field name.
     */
    public static final String REQ_ACTION_USER_ACCOUNT_RETRIEVE_PWD = "user-account-retri-pwd"; //找回密码
    public static final String REQ_ACTION_USER_MOBILE_LOGIN = "user-mobile-login"; //手机号登录
    public static final String REQ_ACTION_USER_VISITORLOGIN = "user-visitorlogin"; //游客登录
    public static final String REQ_ACTION_USER_TOKENLOGIN = "user-tokenlogin"; //token登录
    public static final String REQ_ACTION_USER_CODELOGIN = "user-codelogin"; //验证码登录
    public static final String REQ_ACTION_USER_GETUSERINFO = "user-getuserinfo"; //获取用户信息
    /**
     * The value keeps upper-case IMEI, and String.equals is case-sensitive, so user-getimei would
     * not match it.
     */
    public static final String REQ_ACTION_USER_GETIMEI = "user-getIMEI"; //获取唯一码
    /**
     * The loading and device-ID actions use underscores rather than hyphens, and the separator is
     * part of the value, so show-loading would not equal show_loading.
     */
    public static final String REQ_ACTION_SHOW_LOADING = "show_loading"; //显示加载
    public static final String REQ_ACTION_HIDE_LOADING = "hide_loading"; //关闭加载
    public static final String REQ_ACTION_SWITCH_USER = "switch-user";  //切换帐号

    public static final String REQ_ACTION_RECORD_LOGIN_SHOW = "recordlogin-show";

    public static final String REQ_ACTION_GET_DEVICEID = "get_deviceid"; //获取设备ID
    public static final String REQ_ACTION_SET_DEVICEID = "set_deviceid"; //设置设备ID
    public static final String REQ_ACTION_CHECK_DEVICE_RECORDS = "check_device_records"; //获取设备登录记录

    /**
     * Every TT value starts with tt-ad-, and showing and hiding a banner are two separate values,
     * hence two distinct requests.
     */
    public static final String REQ_ACTION_HIDE_TT_BANNER = "tt-ad-hidebanner";  //隐藏tt banner
    public static final String REQ_ACTION_SHOW_TT_INTERATION = "tt-ad-interaction"; //显示tt 插屏
    public static final String REQ_ACTION_SHOW_TT_FULLSCREEN_VIDEO = "tt-ad-fullscreenvideo"; //显示tt 全屏视频
    public static final String REQ_ACTION_SHOW_TT_BANNER = "tt-ad-showbanner"; //显示tt banner
    public static final String REQ_ACTION_SHOW_TT_REWARD_VIDEO = "tt-ad-rewardedvideo"; //显示tt激励视频
    public static final String REQ_ACTION_SHOW_TT_SPLASH = "tt-ad-splash";

    /**
     * The OPPO values differ in layout: reward video and both banner values have no -ad- segment,
     * while the interaction value has it, so a prefix test on oppo-ad- matches only the
     * interaction action.
     */
    public static final String REQ_ACTION_SHOW_OPPO_REWARD_VIDEO = "oppo-rewardedvideo"; //显示oppo激励视频
    public static final String REQ_ACTION_HIDE_OPPO_BANNER = "oppo-hidebanner";  //隐藏oppo banner
    public static final String REQ_ACTION_SHOW_OPPO_BANNER = "oppo-showbanner"; //显示oppo banner
    public static final String REQ_ACTION_SHOW_OPPO_INTERATION = "oppo-ad-interaction"; //显示oppo 插屏

    /**
     * The vivo and xiaomi groups share one layout (provider-show-interaction, provider-hidebanner,
     * provider-showbanner, provider-rewardedvideo), and the values spell xiaomi in full while the
     * field names use XM.
     */
    public static final String REQ_ACTION_SHOW_VIVO_INTERACTION = "vivo-show-interaction";
    public static final String REQ_ACTION_HIDE_VIVO_BANNER = "vivo-hidebanner";
    public static final String REQ_ACTION_SHOW_VIVO_BANNER = "vivo-showbanner";
    public static final String REQ_ACTION_SHOW_VIVO_REWARD_VIDEO = "vivo-rewardedvideo"; //显示vivo激励视频


    public static final String REQ_ACTION_SHOW_XM_INTERACTION = "xiaomi-show-interaction";
    public static final String REQ_ACTION_HIDE_XM_BANNER = "xiaomi-hidebanner";
    public static final String REQ_ACTION_SHOW_XM_BANNER = "xiaomi-showbanner";
    public static final String REQ_ACTION_SHOW_XM_REWARD_VIDEO = "xiaomi-rewardedvideo"; //显示xm激励视频

    /**
     * Besides the four banner, interaction and reward-video actions, GDT adds splash and native
     * actions, and each close action is a value of its own, separate from the action that opened
     * the item.
     */
    public static final String REQ_ACTION_SHOW_GDT_INTERACTION = "gdt-show-interaction";
    public static final String REQ_ACTION_HIDE_GDT_BANNER = "gdt-hidebanner";
    public static final String REQ_ACTION_SHOW_GDT_BANNER = "gdt-showbanner";
    public static final String REQ_ACTION_SHOW_GDT_REWARD_VIDEO = "gdt-rewardedvideo"; //显示gdt激励视频
    public static final String REQ_ACTION_SHOW_GDT_SPLASH = "gdt-splash-ad";
    public static final String REQ_ACTION_GDT_Native_Express= "gdt-native-express";
    public static final String REQ_ACTION_GDT_Native_Express_CLOSE= "gdt-native-express-close";
    public static final String REQ_ACTION_GDT_UNIFIED_DATA = "gdt-native-unified-data";
    public static final String REQ_ACTION_GDT_UNIFIED_VIDEO = "gdt-native-unified-video";
    public static final String REQ_ACTION_GDT_UNIFIED_CLOSE_VIDEO = "gdt-native-unified-close-video";

    /**
     * Google and AppLovin put -ad- only in the interaction value and leave it out of the banner
     * and reward-video values.
     */
    public static final String REQ_ACTION_HIDE_GOOGLE_BANNER = "google-hidebanner";
    public static final String REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO= "google-rewardedvideo"; //显示google激励视频
    public static final String REQ_ACTION_SHOW_GOOGLE_BANNER = "google-showbanner";
    public static final String REQ_ACTION_SHOW_GOOGLE_INTERACTION = "google-ad-interaction";

    public static final String REQ_ACTION_HIDE_APPLOVIN_BANNER = "applovin-hidebanner";
    public static final String REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO= "applovin-rewardedvideo"; //显示Applovin激励视频
    public static final String REQ_ACTION_SHOW_APPLOVIN_BANNER = "applovin-showbanner";
    public static final String REQ_ACTION_SHOW_APPLOVIN_INTERACTION = "applovin-ad-interaction";

    /**
     * The 4399 values keep -ad- in all four entries, as the TT group does.
     */
    public static final String REQ_ACTION_HIDE_4399_BANNER = "4399-ad-hidebanner";
    public static final String REQ_ACTION_SHOW_4399_REWARD_VIDEO= "4399-ad-rewardedvideo"; //显示4399激励视频
    public static final String REQ_ACTION_SHOW_4399_BANNER = "4399-ad-showbanner";
    public static final String REQ_ACTION_SHOW_4399_INTERATION = "4399-ad-interaction";

    /**
     * The real-name values mostly start with real_name_, but the listener action is
     * real_set_listener, so a prefix test on real_name_ misses it.
     */
    public static final String REQ_ACTION_RECORD_REAL_NAME_SHOW = "real_name_show_auth"; //实名认证启动
    public static final String REQ_ACTION_RECORD_NEED_REAL_NAME_AUTH = "real_name_is_need"; //是否需要实名认证
    public static final String REQ_ACTION_RECORD_CHECK_REAL_NAME = "real_name_check"; //检查实名认证结果
    public static final String REQ_ACTION_RECORD_BIND_USER_AUTH = "real_name_save"; //保存实名认证
    public static final String REQ_ACTION_RECORD_SET_LISTENER = "real_set_listener";
    public static final String REQ_ACTION_RECORD_TRY_START_AUTH = "real_name_start_auth";

    /**
     * qq_login uses an underscore, while the Google login value further down, google-login, uses a
     * hyphen.
     */
    public static final String REQ_ACTION_QQ_LOGIN = "qq_login";

    /**
     * The cross-promotion values all start with cross-, and paired operations such as create-ads
     * and destroy-ads, ad-changed and unbind-ad-changed, or start-timer-ad and stop-timer-ad are
     * separate strings.
     */
    public static final String REQ_ACTION_CROSS_LOG = "cross-log"; //交叉推广
    public static final String REQ_ACTION_CROSS_AD_CHANGED = "cross-ad-changed"; //交叉推广广告绑定
    public static final String REQ_ACTION_CROSS_RESET = "cross-reset"; //交叉推广重置广告
    public static final String REQ_ACTION_CROSS_CREATE_ADS = "cross-create-ads"; //交叉推广创建广告
    public static final String REQ_ACTION_CROSS_DESTROY_ADS = "cross-destroy-ads"; //交叉推广销毁广告
    public static final String REQ_ACTION_CROSS_UNBIND_AD_CHANGED = "cross-unbind-ad-changed"; //交叉推广解除广告绑定
    public static final String REQ_ACTION_CROSS_JUMP = "cross-jump"; //交叉推广跳转普通

    public static final String REQ_ACTION_CROSS_DESTROY = "cross-destroy"; //交叉推广销毁回调
    public static final String REQ_ACTION_CROSS_START_TIMER_AD = "cross-start-timer-ad"; //交叉推广启动定时器
    public static final String REQ_ACTION_CROSS_STOP_TIMER_AD = "cross-stop-timer-ad"; //交叉推广停止定时器

    /**
     * This value ends in -jump-result, as wall-jump-result further down does, so only the prefix
     * tells the two apart.
     */
    public static final String REQ_ACTION_CROSS_JUMP_RESULT = "cross-jump-result";
    public static final String REQ_ACTION_CROSS_APP_DOWNLOAD = "cross-app-download"; //交叉推广应用下载

    public static final String REQ_ACTION_GOOGLE_LOGIN = "google-login";
    public static final String REQ_ACTION_UMENG_INIT = "umeng-init";
    public static final String REQ_ACTION_UMENG_GET_DEVICE = "umeng-get-device";
    public static final String REQ_ACTION_UMENG_EVENT = "umeng-event";

    public static final String REQ_ACTION_GAME_INIT = "game-init";

    /**
     * The wx- group has two image-share values, wx-share-img and wx-share-imgpath, that differ
     * only by the path suffix, plus separate url and text variants.
     */
    public static final String REQ_ACTION_WX_GETCODE = "wx-getcode";
    public static final String REQ_ACTION_WX_JUMP_MINIPROGRAM = "wx-jump-miniprogram";
    public static final String REQ_ACTION_WX_PAY = "wx-pay";
    public static final String REQ_ACTION_WX_SHARE_URL = "wx-share-url";
    public static final String REQ_ACTION_WX_SHARE_IMG = "wx-share-img";
    public static final String REQ_ACTION_WX_SHARE_IMGPATH = "wx-share-imgpath";
    public static final String REQ_ACTION_WX_SHARE_TEXT = "wx-share-text";
    public static final String REQ_ACTION_WX_ISINSTALLED = "wx-isinstalled";



    /**
     * ali-pay sits beside a plain app-pay, while order-status and activate carry no group prefix
     * at all.
     */
    public static final String REQ_ACTION_ALI_PAY = "ali-pay";
    public static final String REQ_ACTION_APP_PAY = "app-pay";
    public static final String REQ_ACTION_ORDER_STATUS = "order-status";
    public static final String REQ_ACTION_ACTIVATE = "activate";

    public static final String REQ_ACTION_HTLOG_REPORT = "htlog-report";

    //平台通知统计
    public static final String REQ_ACTION_TT_TRACK_LOGIN_EVENT = "tt-track-login"; //平台通知统计登录
    /**
     * The tracking values use the tt-track- prefix rather than tt-ad-, so a tt-ad- prefix test
     * never matches them.
     */
    public static final String REQ_ACTION_TT_TRACK_PURCHASE_EVENT = "tt-track-purchase"; //平台通知统计购买
    public static final String REQ_ACTION_TT_TRACK_REGISTER_EVENT = "tt-track-register"; //平台通知统计注册

    /**
     * The field names say STANDINGS, but every value in this group starts with wall-, so lookups
     * must go through these constants rather than names built from the fields.
     */
    public static final  String REQ_ACTION_STANDINGS_APP_DOWNLOAD = "wall-app-download";

    public static final  String REQ_ACTION_STANDINGS_GET_TASKS = "wall-get-tasks";

    public static final  String REQ_ACTION_STANDINGS_CHECK_TASK = "wall-check-task";

    public static final  String REQ_ACTION_STANDINGS_GO_TASK = "wall-go-task";

    public static final  String REQ_ACTION_STANDINGS_JUMP_RESULT = "wall-jump-result";

    /**
     * The set-logined action is stored as wall-logined, without the set verb.
     */
    public static final  String REQ_ACTION_STANDINGS_SET_LOGINED = "wall-logined";

    public static final  String REQ_ACTION_STANDINGS_GET_AWARD = "wall-get-award";

    /**
     * The task-panel action is stored as wall-open-log, which does not follow the field name.
     */
    public static final  String REQ_ACTION_STANDINGS_OPEN_TASK_PANEL = "wall-open-log";




}
