/*
 * Routes WeChat command actions for the game SDK to the WeChat open SDK and reports each outcome
 * back as a Command through an ICommandProxy. digest() remembers the caller's proxy and dispatches
 * by action string. Every path except init first needs the IWXAPI object that register() creates;
 * without it the caller gets a not-initialized error. Login and payment finish in the WeChat app,
 * so their handlers only set a pending flag, and digestRespCmd() later forwards the real result.
 * If no result has come back two seconds after onResume(), a cancel or need-check error is sent
 * instead.
 */
package com.lanbero.gamesdk.plugin.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.CommonUtil;
import com.lanbero.gamesdk.common.utils.LogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_GETCODE;
import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_INIT;
import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_ISINSTALLED;
import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_JUMP_MINIPROGRAM;
import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_PAY;
import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_SHARE_IMG;
import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_SHARE_IMGPATH;
import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_SHARE_TEXT;
import static com.lanbero.gamesdk.plugin.wechat.Consts.REQ_ACTION_WX_SHARE_URL;
import static com.lanbero.gamesdk.common.Consts.META_CODE_SHARE_FAILED;
import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_ERROR;
import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_JUMP_ERROR;
import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_NOT_INITED;
import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_PAY_FAIL;
import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_PAY_NEED_CHECK;
import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_USER_CANCEL;

public class WeChatProcessor extends BaseCommandProcessor {
    /**
     * Null until register() runs with a non-empty app ID; most handlers test this first and stop
     * with a not-initialized error while it is null.
     */
    private IWXAPI wxAPI;
    private String appID;
    /**
     * Set once a login request has been sent and cleared when its response arrives or when the
     * onResume timeout fires; it decides whether that timeout reports anything.
     */
    private boolean mGetCodeRequested;
    /**
     * Same role as mGetCodeRequested for payments, but set only after sendReq reports success.
     */
    private boolean mPayRequested;
    private WeChatShare weChatShare;
    /**
     * Only the delayed onResume task locks on this, around reading and clearing the two pending
     * flags.
     */
    private Object mLocker = new Object();
    /**
     * Last proxy passed to digest(); sendCommand() falls back to it when called with a null proxy,
     * as the delayed cancel task does.
     */
    private ICommandProxy mProxy;
    private Handler mHandler;

    public WeChatProcessor(Context context) {
        super(context);
        Log.d("TAG", "WeChatProcessor 构造");

        // Bound to the main looper, so the onResume timeout task runs on the UI thread whatever
        // thread calls onResume.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns false when no API object exists, after it has already sent a not-initialized reply
     * through the proxy; callers then add their own error.
     */
    private boolean checkValid(ICommandProxy proxy) {
        if (wxAPI == null) {
            sendUnInitError(REQ_ACTION_WX_ISINSTALLED, proxy);
            return false;
        }

        return true;
    }

    /**
     * Starts WeChat OAuth login. Only the send is done here, and the login code itself comes back
     * later through digestRespCmd(). Every path returns true, because the action was handled even
     * when the reply is an error.
     */
    private boolean handleGetCode(Map params, ICommandProxy proxy) {
        LogUtils.d("handleGetCode");
        if (wxAPI == null) {
            sendUnInitError(REQ_ACTION_WX_GETCODE, proxy);
            return true;
        }
        try {
            LogUtils.d("CheckWechat 是否安装");
            if (!wxAPI.isWXAppInstalled()) {
                LogUtils.d("CheckWechat 未安装");
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_GETCODE, META_CODE_WX_ERROR, "未安装微信"), proxy);
                return true;
            } else {
                LogUtils.d("CheckWechat 安装");
            }
            // Set before sendReq so that, if the user returns from WeChat without a response, the
            // onResume timeout can report a cancel.
            mGetCodeRequested = true;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "acme";
            LogUtils.d("CheckWechat 发送请求");
            wxAPI.sendReq(req);
            LogUtils.d("CheckWechat 发送请求完毕");
        } catch (Exception e) {
            LogUtils.d("CheckWechat 请求错误");
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_GETCODE, META_CODE_WX_ERROR, e.getMessage()), proxy);
        }
        return true;
    }


    /**
     * A missing or non-string "appID" either makes register() return early or throws a
     * ClassCastException, which the catch turns into a not-initialized error.
     */
    private boolean handleInit(Map map, ICommandProxy proxy) {
        LogUtils.d("handleInit");
        try {
            String appID = (String) map.get("appID");
            LogUtils.d("handleInit | appID = " + appID);
            // register() returns early when an API already exists or the ID is empty, and success
            // is still sent in both cases. A second init with a different ID therefore keeps the
            // first registration.
            register(appID);
            sendCommand(CommandUtil.buildSuccess(REQ_ACTION_WX_INIT), proxy);
        } catch (Exception e) {
            e.printStackTrace();
            sendUnInitError(REQ_ACTION_WX_INIT, proxy);
        }
        return true;
    }

    /**
     * Asynchronous form of the install check: the answer goes back as an "isInstalled" boolean in
     * the reply's result map. syncDigest offers the same check as a direct return value.
     */
    private boolean handleIsInstalledWXApp(Map params, ICommandProxy proxy) {
        if (wxAPI == null) {
            sendUnInitError(REQ_ACTION_WX_ISINSTALLED, proxy);
            return true;
        }
        try {
            boolean isInstalled = wxAPI.isWXAppInstalled();
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("isInstalled", isInstalled);
            sendCommand(CommandUtil.build(REQ_ACTION_WX_ISINSTALLED, resultMap), proxy);
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_ISINSTALLED, META_CODE_WX_ERROR, e.getMessage()), proxy);
        }
        return true;
    }

    /**
     * Builds a PayReq from the server-supplied order fields. Only the request is sent here, and
     * the final pay result reaches the caller through digestRespCmd() or the onResume timeout.
     */
    private boolean handleWXPay(Map params, ICommandProxy proxy) {
        if (!checkValid(proxy)) {
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_PAY, META_CODE_WX_ERROR, "微信初始化失败"), proxy);
            return true;
        }
        try {
            if (!wxAPI.isWXAppInstalled()) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_PAY, META_CODE_WX_ERROR, "未安装微信"), proxy);
                return true;
            }

            // Each field is cast straight from the params map, so any non-string value throws a
            // ClassCastException that ends in a PAY_FAIL reply.
            PayReq request = new PayReq();
            request.appId = (String) params.get("app_id");
            request.partnerId = (String) params.get("partnerId");
            request.prepayId = (String) params.get("prepayId");
            request.nonceStr = (String) params.get("nonce_str");
            request.timeStamp = (String) params.get("timestamp");
            request.packageValue = (String) params.get("package");
            request.sign = (String) params.get("sign");
            request.extData = "app data";

            // The pending flag is set only on a true return. A failed send reports PAY_FAIL at
            // once, and the onResume timeout then has nothing to report.
            boolean result = wxAPI.sendReq(request);
            if (!result) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_PAY, META_CODE_WX_PAY_FAIL, "请求微信支付失败"), proxy);
            } else {
                mPayRequested = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errMsg = e.getMessage();
            // Falls back to a fixed message when the exception carries none, so the caller never
            // gets a blank error text.
            if (TextUtils.isEmpty(errMsg))
                errMsg = "调取错误";
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_PAY, META_CODE_WX_PAY_FAIL, errMsg), proxy);
        }

        return true;
    }

    /**
     * Success or failure is reported at once from WeChatShare's boolean return. Unlike login and
     * pay, no pending flag is set.
     */
    private boolean handleWXShareText(Map map, ICommandProxy proxy) {
        if (!checkValid(proxy)) {
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_TEXT, META_CODE_WX_ERROR, "微信初始化失败"), proxy);
            return true;
        }

        try {

            if (!wxAPI.isWXAppInstalled()) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_TEXT, META_CODE_WX_ERROR, "未安装微信"), proxy);
                return true;
            }
            // The defaults "" and 0 are passed when "text" or "scene" is absent; a scene of 0 is
            // what the share receives in that case.
            String shareText = SafeMap.transformTo(map, "text", "");
            int type = SafeMap.transformTo(map, "scene", 0);

            boolean result = weChatShare.shareText(shareText, type);
            if (!result) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_TEXT, META_CODE_SHARE_FAILED, "share failed"), proxy);
                return true;
            }
            sendCommand(CommandUtil.buildSuccess(REQ_ACTION_WX_SHARE_TEXT), proxy);
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_TEXT, META_CODE_SHARE_FAILED, e.getMessage()), proxy);
        }
        return true;
    }

    /**
     * Takes the image as a Bitmap under "bitmap" or, failing that, as a base64 string under
     * "imgBase64". A missing image is rejected before anything is sent.
     */
    private boolean handleWXShareImg(Map map, ICommandProxy proxy) {
        if (wxAPI == null) {
            sendUnInitError(REQ_ACTION_WX_SHARE_IMG, proxy);
            return true;
        }

        try {

            if (!wxAPI.isWXAppInstalled()) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_IMG, META_CODE_WX_ERROR, "未安装微信"), proxy);
                return true;
            }
            Bitmap bitmap = SafeMap.transformTo(map, "bitmap", null);
            // Tracks ownership: a Bitmap handed in by the caller stays the caller's, while one
            // decoded here must be released here.
            boolean needMemoryRecycle = false;
            if (bitmap == null) {
                String imgBase64 = SafeMap.transformTo(map, "imgBase64", null);
                if (imgBase64 != null && !TextUtils.isEmpty(imgBase64)) {
                    bitmap = CommonUtil.base64ToBitmap(imgBase64);
                    needMemoryRecycle = true;
                }
            }
            // Reached when neither key gave a bitmap, or when the base64 decode returned null.
            if (bitmap == null) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_IMG, META_CODE_WX_ERROR, "图片不能为空"), proxy);
                return true;
            }
            int type = SafeMap.transformTo(map, "scene", 0);

            // appID is passed along with the image; it holds the ID last given to a successful
            // register().
            boolean result = weChatShare.shareImage(bitmap, type , appID);
            if (!result) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_IMG, META_CODE_SHARE_FAILED, "share failed"), proxy);
            } else {
                sendCommand(CommandUtil.buildSuccess(REQ_ACTION_WX_SHARE_IMG), proxy);
            }
            // only bitmaps decoded here from base64 are recycled here
            if (needMemoryRecycle) {
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_IMG, META_CODE_SHARE_FAILED, e.getMessage()), proxy);
        }
        return true;
    }

    /**
     * Shares an image file by path. The file's existence is checked first, so a bad path gets a
     * specific error instead of a generic share failure.
     */
    private boolean handleWXShareImgPath(Map map, ICommandProxy proxy) {
        if (wxAPI == null) {
            sendUnInitError(REQ_ACTION_WX_SHARE_IMGPATH, proxy);
            return true;
        }

        try {

            if (!wxAPI.isWXAppInstalled()) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_IMGPATH, META_CODE_WX_ERROR, "未安装微信"), proxy);
                return true;
            }

            String imgPath = SafeMap.transformTo(map, "imgPath", "");
            int type = SafeMap.transformTo(map, "scene", 0);

            // An absent "imgPath" becomes "", and new File("").exists() is false, so an empty path
            // takes the not-found branch.
            File file = new File(imgPath);
            boolean fileExist = file.exists();
            if (!fileExist) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_IMGPATH, META_CODE_SHARE_FAILED, "图片路径资源不存在"), proxy);
                return true;
            }

            boolean result = weChatShare.shareImage(imgPath, type , appID);
            if (!result) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_IMGPATH, META_CODE_SHARE_FAILED, "share failed"), proxy);
            } else {
                sendCommand(CommandUtil.buildSuccess(REQ_ACTION_WX_SHARE_IMGPATH), proxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_IMGPATH, META_CODE_SHARE_FAILED, e.getMessage()), proxy);
        }
        return true;
    }

    /**
     * A URL share needs a thumbnail, read the same two ways as in handleWXShareImg; without one,
     * no share is attempted, even when url, title and description are present.
     */
    private boolean handleWXShareUrl(Map map, ICommandProxy proxy) {
        if (wxAPI == null) {
            sendUnInitError(REQ_ACTION_WX_SHARE_URL, proxy);
            return true;
        }

        try {

            if (!wxAPI.isWXAppInstalled()) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_URL, META_CODE_WX_ERROR, "未安装微信"), proxy);
                return true;
            }
            Bitmap bitmap = SafeMap.transformTo(map, "bitmap", null);
            boolean needMemoryRecycle = false;
            if (bitmap == null) {
                String imgBase64 = SafeMap.transformTo(map, "imgBase64", null);
                if (imgBase64 != null && !TextUtils.isEmpty(imgBase64)) {
                    bitmap = CommonUtil.base64ToBitmap(imgBase64);
                    needMemoryRecycle = true;
                }
            }
            if (bitmap == null) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_URL, META_CODE_WX_ERROR, "图片不能为空"), proxy);
                return true;
            }
            int type = SafeMap.transformTo(map, "scene", 0);

            // The defaults "" are passed for "url", "title" and "description" when those keys are
            // absent.
            String urlStr = SafeMap.transformTo(map, "url", "");
            String  title = SafeMap.transformTo(map, "title", "");
            String  description = SafeMap.transformTo(map, "description", "");

            boolean result = weChatShare.shareUrl(urlStr , title , description , bitmap , type);
            if (!result) {
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_URL, META_CODE_SHARE_FAILED, "share failed"), proxy);
            } else {
                sendCommand(CommandUtil.buildSuccess(REQ_ACTION_WX_SHARE_URL), proxy);
            }

            // only bitmaps decoded here from base64 are recycled here
            if (needMemoryRecycle) {
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_SHARE_URL, META_CODE_SHARE_FAILED, e.getMessage()), proxy);
        }
        return true;
    }

    /**
     * Opens a mini program through WXLaunchMiniProgram. "type" is read as a Number, so an Integer
     * 0 or a Double 0.0 both give miniprogramType 0.
     */
    private boolean handlerJumpWXMiniProgram(Map map, ICommandProxy proxy) {
        if (wxAPI == null) {
            sendUnInitError(REQ_ACTION_WX_JUMP_MINIPROGRAM, proxy);
            return true;
        }
        try {
            boolean isInstalled = wxAPI.isWXAppInstalled();
            if(!isInstalled){
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_JUMP_MINIPROGRAM , META_CODE_WX_JUMP_ERROR,"please install wechat app first!") , proxy);
                return true;
            }
            String wechatID = (String)map.get("wechatID");
            String path = (String)map.get("path");
            // A missing "type" leaves this null, and the intValue() call below then throws into
            // the catch, which sends a jump error.
            Number type = ((Number) map.get("type"));

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = wechatID;
            req.path = path;
            req.miniprogramType = type.intValue(); // 可选打开 开发版，体验版和正式版
            boolean jumpSuccess = wxAPI.sendReq(req);
            if(jumpSuccess){
                sendCommand(CommandUtil.buildSuccess(REQ_ACTION_WX_JUMP_MINIPROGRAM) , proxy);
            }else{
                sendCommand(CommandUtil.buildError(REQ_ACTION_WX_JUMP_MINIPROGRAM , META_CODE_WX_JUMP_ERROR,"jump wx miniprogram fail") , proxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(REQ_ACTION_WX_JUMP_MINIPROGRAM , META_CODE_WX_JUMP_ERROR,e.getMessage()) , proxy);
        }
        return true;
    }

    /**
     * Collapses three cases into false: no API, WeChat not installed, or the check throwing.
     * Callers cannot tell them apart.
     */
    private boolean isInstalledWXApp(Map map) {
        if (wxAPI == null) {
            return false;
        }
        try {
            return wxAPI.isWXAppInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates the API only once. Later calls return at the first check, even with a different ID,
     * and an empty ID leaves the processor uninitialized.
     */
    private void register(String appID) {
        LogUtils.d("register | appID = " + appID);
        if (wxAPI != null)
            return;

        if (TextUtils.isEmpty(appID)) {
            return;
        }

        // The API and weChatShare are set even when registerApp reports failure; that result is
        // only logged.
        wxAPI = WXAPIFactory.createWXAPI(mContext, null, false);

        boolean success = wxAPI.registerApp(appID);
        Log.d("Wechat", " success=" + success + " appID=" + appID);
        weChatShare = new WeChatShare(wxAPI);
        this.appID = appID;
    }

    /**
     * The explicit proxy wins, then the one saved by digest(). With neither, the command is
     * dropped without notice.
     */
    private void sendCommand(Command cmd, ICommandProxy proxy) {
        if (proxy == null)
            proxy = mProxy;

        if (proxy != null)
            proxy.sendCommand(cmd);
    }

    private void sendUnInitError(String actionName, ICommandProxy proxy) {
        sendCommand(CommandUtil.buildError(actionName, META_CODE_WX_NOT_INITED, "please init first"), proxy);
    }

    @Override
    public boolean digest(Command cmd, ICommandProxy proxy ) {
        Log.d("TAG" , "收到 command.action = " + cmd.action);
        mProxy = proxy;
        switch (cmd.action) {
            case REQ_ACTION_WX_INIT:
                return handleInit(cmd.extra , proxy);
            case REQ_ACTION_WX_GETCODE:
                return handleGetCode(cmd.extra, proxy);
            case REQ_ACTION_WX_ISINSTALLED:
                return handleIsInstalledWXApp(cmd.extra, proxy);
            case REQ_ACTION_WX_JUMP_MINIPROGRAM:
                return handlerJumpWXMiniProgram(cmd.extra, proxy);
            case REQ_ACTION_WX_PAY:
                return handleWXPay(cmd.extra, proxy);
            case REQ_ACTION_WX_SHARE_TEXT:
                return handleWXShareText(cmd.extra, proxy);
            case REQ_ACTION_WX_SHARE_IMG:
                return handleWXShareImg(cmd.extra, proxy);
            case REQ_ACTION_WX_SHARE_IMGPATH:
                return handleWXShareImgPath(cmd.extra, proxy);
            case REQ_ACTION_WX_SHARE_URL:
                return handleWXShareUrl(cmd.extra, proxy);
            // False tells the caller this action is not one of this processor's.
            default:
                return false;

        }
    }

    @Override
    public boolean digestRespCmd(Command respCmd, ICommandProxy proxy) {
        LogUtils.d("digestRespCmd | command.action = " + respCmd.action);
        switch (respCmd.action) {
            case REQ_ACTION_WX_GETCODE:
                mGetCodeRequested = false;
                // Forwards the WeChat login result, its error meta included, under the get-code
                // action so the caller receives it as a normal reply.
                break;
            // For example, a pay result arriving 1.5 s after onResume clears the flag, so the task
            // firing at 2 s finds both flags false and sends nothing.
            case REQ_ACTION_WX_PAY:
                mPayRequested = false;
                break;
            // Other actions are not forwarded and return false, leaving them to whatever handles
            // unclaimed responses.
            default:
                return false;
        }

        sendCommand(respCmd, proxy);
        return true;
    }

    @Override
    public void register(GameSDKConfig config ) {
        Log.d("TAG" , "微信插件注册");
        register(config.WeChatAppID);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("WechatProcessor" , "onResume mGetCodeRequested=" + mGetCodeRequested  + " mPayRequested=" + mPayRequested);
        if (!(mGetCodeRequested || mPayRequested))
            return;

        // if no response arrived shortly after returning, treat the request as cancelled
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Login is checked before pay, so when both flags are set one run reports only the
                // login cancel and leaves the pay flag set until a response or the next resume.
                synchronized (mLocker) {
                    if (mGetCodeRequested) {
                        sendCommand(CommandUtil.buildError(REQ_ACTION_WX_GETCODE, META_CODE_WX_USER_CANCEL, "用户已取消授权"), null);
                        mGetCodeRequested = false;
                    } else if (mPayRequested) {
                        // A pay with no response is reported as needing a check rather than as
                        // failed, since the payment may have completed in WeChat.
                        sendCommand(CommandUtil.buildError(REQ_ACTION_WX_PAY, META_CODE_WX_PAY_NEED_CHECK, ""), null);
                        mPayRequested = false;
                    }
                }
            }
        }, 2 * 1000);
    }

    @Override
    public BaseCommandProcessor.ProcessorResult syncDigest(Command cmd) {
        LogUtils.d("syncDigest | command.action = " + cmd.action);
        ProcessorResult processorResult = new ProcessorResult();
        switch (cmd.action) {
            case REQ_ACTION_WX_ISINSTALLED:
                Log.d("TAG" , "微信安装检测功能调用");
                processorResult.handle = true;
                // Returns a plain boolean with no error reply, so an uninitialized processor
                // answers false here instead of sending a not-initialized error.
                processorResult.result = isInstalledWXApp(cmd.extra);
                Log.d("TAG" , "微信安装检测功能调用结束,返回结果:"+processorResult.result);
                return processorResult;
            default:
                Log.d("TAG" , "command.action =" + cmd.action);
                processorResult.handle = false;
                return processorResult;
        }
    }
}
