/*
 * Receives WeChat OpenSDK callbacks for login and mini program launches and turns login results
 * into SDK commands. On creation and on each new intent, the intent goes to an IWXAPI built with
 * the configured WeChat app ID, which calls back onResp on this activity. An auth response becomes
 * a "wx-getcode" command holding the returned code, or an error command with the response's error
 * string, and is passed to the SDK's onRespMessage. Mini program launch responses are only logged.
 * The activity finishes after each response it receives.
 */
package com.lanbero.gamesdk.plugin.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.Global;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_GETCODE_ERROR;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "GameSDK.WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent reuses this field, so it relies on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, Global.getInstance().sdk().config().WeChatAppID, false);
        try {
            Intent intent = getIntent();
            // handleIntent reads the intent and calls onReq or onResp on this activity; any
            // exception is only printed.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("onResp");
        LogUtils.d("resp.errCode=" + resp.errCode + " " + resp.errStr + " " + resp.openId);
        Command command = null;
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds because the type check above confirmed a send-auth response.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            LogUtils.d("发送授权回调");
            LogUtils.d("onResp authResp.code received");
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                LogUtils.d("onResp errCode = 0");
                Map<String, Object> kv = new HashMap<>();
                kv.put("code", authResp.code);
                LogUtils.d("onResp send Command");
                command = CommandUtil.build("wx-getcode", kv);
            } else {
                LogUtils.d("onResp errCode");
                command = CommandUtil.buildError("wx-getcode", META_CODE_WX_GETCODE_ERROR, resp.errStr);
            }

            // Both branches assign command, so a non-null command always reaches the SDK here.
            Global.getInstance().sdk().onRespMessage(command);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            LogUtils.d("launchMiniProResp" + launchMiniProResp.extMsg);
        }
        // Runs for every response type, including ones neither branch handles.
        finish();
    }
}
