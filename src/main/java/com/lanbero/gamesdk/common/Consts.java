/*
 * Collects the numeric result codes put into command metadata. 0 means success and negative values
 * are SDK-side failures, grouped by feature into ranges: -1xxxx account, -2xxxx general, WeChat
 * and sharing, -3xxxx orders, -5xxxx Alipay, -6xxxx tracking, -7xxxx and -8xxxx real-name
 * verification, -9xxxx QQ, -10xxxx tasks and -11xxxx cross-app data. Positive values come from the
 * server.
 */
package com.lanbero.gamesdk.common;

public class Consts {

    /**
     * SDKProcessor sends this code for any exception caught while handling a command.
     */
    public static final int META_CODE_ERROR = -20001;
    public static final int META_CODE_PARAMS_ERROR = -10000;
    public static final int META_CODE_ACTION_UNDEFINED = -20002;

    // 注册・登录
    public static final int META_CODE_LOGIN_ERROR = -10001;
    public static final int META_CODE_TOKEN_EXPIRED = -10002;
    public static final int META_CODE_ACCOUNT_WAS_TAKEN = -10003;
    public static final int META_CODE_ACCOUNT_PARAMS_SMSCODE_EMPTY = -10101;

    // 微信
    public static final int META_CODE_WX_ERROR = -20003;
    public static final int META_CODE_WX_GETCODE_ERROR = -20004;
    public static final int META_CODE_WX_JUMP_ERROR = -20005;
    public static final int META_CODE_WX_USER_CANCEL = -20006;
    public static final int META_CODE_WX_NOT_INITED = -20007;
    public static final int META_CODE_WX_PAY_CANCEL = -20008;   // 用户取消支付
    public static final int META_CODE_WX_PAY_FAIL = -20009;     // 支付失败
    public static final int META_CODE_WX_PAY_NEED_CHECK = -20010;   // 微信支付需要到服务器确认订单状态

    // QQ
    public static final int META_CODE_QQ_NOT_INITED = -90001;
    public static final int META_CODE_QQ_LOGIN_CANCEL = -90002;

    // 支付宝
    public static final int META_CODE_ALI_PAY_CANCEL = -50001;
    public static final int META_CODE_ALI_PAY_FAIL = -50002;

    // 分享
    public static final int META_CODE_SHARE_FAILED = -20020;

    public static final int META_CODE_ACCOUNT_NEED_LOGIN = -10102;
    /**
     * The only zero code; every failure code here is nonzero.
     */
    public static final int META_CODE_SUCCEED = 0;
    // 订单
    public static final int META_CODE_ORDER_CREATE_PAY_FAIL = -30020;
    public static final int META_CODE_ORDER_CREATE_BASE_FAIL = -30020;
    public static final int META_CODE_ORDER_GOODSID_NULL = -30001;
    public static final int META_CODE_ORDER_ORDERID_NULL = -30002;
    public static final int META_CODE_ORDER_GET_STATUS_FAIL = -30003;
    // Track
    public static final int TRACK_UNINIT = -60001;
    // 实名认证
    public static final int META_CODE_GT_SET_TAG_FAL1 = -70001; // 脚本出错
    public static final int META_CODE_GT_SET_TAG_FAL2 = -70002;     //创建检查框失败
    public static final int META_CODE_GT_SET_TAG_FAL3= -70003;     //创建WebView失败
    public static final int META_CODE_GT_SET_TAG_FAL4 = -70004;     //客户不存在或ID错误
    public static final int META_CODE_GT_SET_TAG_FAL5 = -70005;      //OMap数据加载失败
    public static final int META_CODE_GT_SET_TAG_FAL6 = -70006;     //未找到OMap中的节点
    public static final int META_CODE_GT_SET_TAG_FAL7 = -70007;     //未找到时间标签
    public static final int META_CODE_GT_SET_TAG_FAL8 = -70008;     //数据与系统时间差异大于15分钟
    public static final int META_CODE_GT_SET_TAG_FAL9 = -70009; 	//加密算法错误
    public static final int META_CODE_UNIQUE_ID_EMPTY = -80001;     //用于打点的唯一ID为空
    public static final int META_CODE_IDCARD_FORMAT_ERROR= -80002;     //身份证格式错误
    // 跨域数据异常
    public static final int META_CODE_CROSS_FETCH_ERROR = -110001;
    public static final int META_CODE_CROSS_JUMP_ERROR = -110002;     //事件跳转运行失败
    // 任务获取错误码
    public static final int META_CODE_STANDING_GET_TASK_ERROR = -100001;

    /**
     * Server codes are positive, unlike the negative SDK codes above, so the sign shows which side
     * reported a failure.
     */
    public static final int META_CODE_SERVER_USER_NOT_EXIST = 10004;
    public static final int META_CODE_SERVER_USER_PASSWORD_ERROR = 10016;
    public static final int META_CODE_SERVER_USER_EXIST = 10024;
    public static final int META_CODE_SERVER_VERIFY_CODE_ERROR = 10013;     // 验证码错误


}
