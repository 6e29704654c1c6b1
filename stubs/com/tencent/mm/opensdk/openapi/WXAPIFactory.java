/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). WeChat sign-in, pay and share run
 * through the WeChat app, which is not on these machines; this keeps the members the SDK calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * WeChat counts as installed only when the device has the package com.tencent.mm. Requests are
 * taken once the app is registered and WeChat is there; answers come back only as the intents
 * WeChat sends to the entry activities, never from here.
 */
public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here, while the OpenSDK uses it to decide whether to check the
     * WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (TextUtils.isEmpty(appId) || req == null || !isWXAppInstalled()) {
                return false;
            }
            // This only logs and answers true, where the OpenSDK would hand the request to WeChat.
            Log.d("WXApi", "request type=" + req.getType() + " sent to WeChat for " + appId);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(ConstantsAPI.EXTRA_COMMAND_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(ConstantsAPI.EXTRA_COMMAND_TYPE, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(ConstantsAPI.EXTRA_AUTH_CODE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    WXLaunchMiniProgram.Resp launch = new WXLaunchMiniProgram.Resp();
                    launch.extMsg = intent.getStringExtra(ConstantsAPI.EXTRA_EXT_MSG);
                    resp = launch;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(ConstantsAPI.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(ConstantsAPI.EXTRA_ERR_STR);
            resp.openId = intent.getStringExtra(ConstantsAPI.EXTRA_OPEN_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
