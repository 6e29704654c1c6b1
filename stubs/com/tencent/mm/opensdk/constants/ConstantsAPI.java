/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). WeChat sign-in, pay and share run
 * through the WeChat app, which is not on these machines; this keeps the members the SDK calls.
 */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;
    public static final int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;

    /** Extras of the intent WeChat sends back to the app's entry activities. */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_OPEN_ID = "_wxapi_baseresp_openId";
    public static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    public static final String EXTRA_EXT_MSG = "_wxapi_launch_wxminiprogram_ext_msg";

    private ConstantsAPI() {
    }
}
