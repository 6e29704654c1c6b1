/*
 * Receives WeChat OpenSDK callbacks for payments and reports the result to the SDK as a "wx-pay"
 * command. The activity builds an IWXAPI with the configured WeChat app ID and hands its launch
 * intent, and any later new intent, to handleIntent, which calls back onResp. Only responses of
 * the pay type produce a command: success, user cancel, or failure with the response's error
 * string. The activity finishes after each response.
 */
package com.lanbero.gamesdk.plugin.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.Global;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_PAY_CANCEL;
import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_PAY_FAIL;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "WXPayEntryActivity appID---" + Global.getInstance().sdk().config().WeChatAppID);
        // onNewIntent reuses this api, so onCreate must run before it.
        api = WXAPIFactory.createWXAPI(this, Global.getInstance().sdk().config().WeChatAppID, false);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the most recent intent delivered to this activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "resp.errCode=" + resp.errCode + " " + resp.errStr + " " + resp.openId);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as success and is replaced only for cancel or failure, so errCode 0 sends
            // this default.
            Command command = CommandUtil.buildSuccess("wx-pay");
            if (resp.errCode == 0) {
                //支付成功
                Log.d(TAG, "wx pay success");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //支付取消
                Log.d(TAG, "wx pay cancel");
                // A cancel gets its own code and a fixed message instead of the response's error
                // string.
                command = CommandUtil.buildError("wx-pay", META_CODE_WX_PAY_CANCEL, "支付取消");
            } else {
                //支付失败
                Log.d(TAG, "wx pay err");
                command = CommandUtil.buildError("wx-pay", META_CODE_WX_PAY_FAIL, resp.errStr);
            }
            // Only pay responses reach the SDK; other types just finish.
            Global.getInstance().sdk().onRespMessage(command);
        }
        Log.d(TAG, "JS onPayFinish, errCode = " + resp.errCode);
        finish();
    }
}
