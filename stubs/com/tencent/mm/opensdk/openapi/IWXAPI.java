/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). WeChat sign-in, pay and share run
 * through the WeChat app, which is not on these machines; this keeps the members the SDK calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
