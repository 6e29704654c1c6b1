/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). WeChat sign-in, pay and share run
 * through the WeChat app, which is not on these machines; this keeps the members the SDK calls.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /**
     * This stub defines only three codes. The OpenSDK's ErrCode has more, down to -6.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String openId;

    public abstract int getType();
}
