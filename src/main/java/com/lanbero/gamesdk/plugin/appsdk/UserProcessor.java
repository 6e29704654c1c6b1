/*
 * Handles the SDK's user-account commands: stored-token, code, visitor, account and mobile logins,
 * registration, password change and recovery, sending verification codes, applying a login
 * supplied by the caller, and switching user. Each asynchronous handler builds a request map,
 * posts it as JSON to the user-center host and turns the HttpHandler reply into a result command
 * through onUserLogin, sendSuccess or onError. Results go through the proxy saved by the most
 * recent digest call. The logged-in user is cached in mUserInfo and mirrored to StorageHelper, and
 * the stored token is kept beside it. register must run before any handler, because handlers use
 * the config, HTTP helper and storage helper it creates. A login for a different user than the
 * current one, unless forced, is parked in mTempUserRes until a switch-user command confirms it.
 */
package com.lanbero.gamesdk.plugin.appsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.IHttpHelper;
import com.lanbero.gamesdk.common.Miit;
import com.lanbero.gamesdk.common.StorageHelper;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.foundation.EventBus;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.CommonUtil;
import com.lanbero.gamesdk.common.utils.DeviceUtils;
import com.lanbero.gamesdk.common.utils.HostUtils;
import com.lanbero.gamesdk.common.utils.HttpHandler;
import com.lanbero.gamesdk.common.utils.HttpUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.SystemUtils;
import com.lanbero.gamesdk.plugin.appsdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Commands arrive through digest (asynchronous, answered later through the proxy) or syncDigest
 * (answered in the return value).
 */
public class UserProcessor extends BaseCommandProcessor {

    private static final String TAG = "UserProcessor";

    /**
     * Supplies GameID, channel and sdkVersion to every request and the host to HostUtils; set once
     * by register.
     */
    private GameSDKConfig mConfig;
    private IHttpHelper httpHelper;
    /**
     * Overwritten on every digest call, so replies from HTTP callbacks that finish later go to
     * whichever proxy was passed most recently.
     */
    private ICommandProxy mProxy;
    private StorageHelper storager;

    /**
     * In-memory copy of the logged-in user; null until getUserInfo loads it from storage or
     * saveUserInfoToStorage sets it.
     */
    private UserInfo mUserInfo;
    /**
     * Makes register take effect only once; later configs are ignored.
     */
    private boolean mIsInited;

    /**
     * Full server response of a non-forced login that returned a different uniqueId than the
     * current user; handleSwitchUser consumes it, and a newer such login replaces it.
     */
    private Map mTempUserRes;

    public UserProcessor(Context context) {
        super(context);
    }

    private String getDeviceID() {
        return DeviceUtils.getDeviceID(mContext);
    }

    /**
     * Returns whatever map is stored under the token key, or null when nothing is stored;
     * saveTokenToStorage writes it as a one-entry map keyed by token.
     */
    private Map getTokenFromStorage() {
        return storager.getStorage(Constants.STORAGE_TOKEN);
    }

    /**
     * Cache first, then disk: on a cache miss it converts the stored map and keeps the result in
     * mUserInfo, so later calls skip storage. Returns null when no user info has ever been saved.
     */
    private UserInfo getUserInfo() {

        Log.d("TAG","获取用户信息");
        if (mUserInfo != null) {
            Log.d("TAG","获取用户信息成功");
            return mUserInfo;
        }
        Log.d("TAG","获取用户信息失败,从磁盘获取");
        Map userInfoStorage = storager.getStorage(Constants.STORAGE_USER_INFO);
        if (userInfoStorage == null) {
            return null;
        }
        mUserInfo = UserInfo.transFormToUserInfo(userInfoStorage);
        Log.d("TAG","从磁盘获取用户信息成功");
        return mUserInfo;
    }

    /**
     * Saves the proxy before dispatching so every sendError and sendSuccess inside the handlers,
     * and in their callbacks, has a target. Each handler returns true even when it rejects the
     * input, because the rejection is reported as an error command; only unknown actions return
     * false.
     */
    @Override
    public boolean digest(Command command, ICommandProxy proxy) {
        Log.d("TAG"," UserProcessor "+command.action);
        mProxy = proxy;
        switch (command.action) {
            case Constants.SDK_USER_TOKEN_LOGIN:
                return handleTokenLogin(command.extra, proxy);

            case Constants.SDK_USER_CODE_LOGIN:
                return handleCodeLogin(command.extra, proxy);

            case Constants.SDK_USER_VISITOR_LOGIN:
                return handleVisitorLogin(command.extra, proxy);

            case Constants.SDK_USER_ACCOUNT_REGISTER:
                return handleAccountRegister(command.extra, proxy);

            case Constants.SDK_USER_ACCOUNT_LOGIN:
                return handleAccountLogin(command.extra, proxy);

            case Constants.SDK_USER_ACCOUNT_RESET_PWD:
                return handleAccountResetPwd(command.extra, proxy);

            case Constants.SDK_USER_ACCOUNT_RETRI_PWD:
                return handleAccountRetrievePwd(command.extra, proxy);

            case Constants.SDK_USER_SEND_VERIFY_CODE:
                return handleSendVerifyCode(command.extra, proxy);

            case Constants.SDK_USER_MOBILE_LOGIN:
                return handleMobileLogin(command.extra, proxy);

            case Constants.OnUserLogined:
                return handleOnUserLogin(command.extra, proxy);

            case Constants.SDK_SWITCH_USER:
                return handleSwitchUser(command.extra, proxy);
        }

        return false;
    }

    /**
     * Synchronous queries: the IMEI read through the container activity, or the current UserInfo
     * (possibly null). Any other action comes back with handle false and no result.
     */
    @Override
    public BaseCommandProcessor.ProcessorResult syncDigest(Command command) {
        BaseCommandProcessor.ProcessorResult result = new BaseCommandProcessor.ProcessorResult();
        Log.d("TAG","syncDigest " + command.action);

        switch (command.action) {
            case Constants.SDK_USER_GET_IMEI: {

                result.handle = true;
                result.result = SystemUtils.getDeviceImei(mContainerAct);
            }
            break;
            case Constants.SDK_USER_GET_USER_INFO: {

                Log.d("TAG","获取用户信息 syncDigest ");
                result.handle = true;
                result.result = getUserInfo();
            }
            break;
            default: {
                result.handle = false;
            }
        }

        return result;
    }

    /**
     * Creates the HTTP and storage helpers from the first config; handlers and getUserInfo
     * dereference them, so calls made before register fail.
     */
    @Override
    public void register(GameSDKConfig config) {
        if (mIsInited) {
            return;
        }
        mIsInited = true;
        this.mConfig = config;
        this.httpHelper = new IHttpHelper(config);
        this.storager = new StorageHelper(config, mContext);
    }

    /**
     * Re-logs in with the stored token map. With no stored token it reports an error at once and
     * makes no request. On success onUserLogin runs with forceSwitchUser true, so any current user
     * is replaced without parking, and with shouldSetDeviceId true, so a deviceId from the server
     * is adopted.
     */
    private boolean handleTokenLogin(Map content, final ICommandProxy proxy) {
        final Map tokenInfo = getTokenFromStorage();
        Log.d(TAG, "get token: " + (tokenInfo != null));

        if (tokenInfo == null) {
            sendError(Constants.SDK_USER_TOKEN_LOGIN, Constants.ERROR_CODE_USER_TOKEN_LOGIN_FAILED, "token已经过期");
            return true;
        }


        // Channel and hardwareId are added only when non-empty, so an empty channel or unavailable
        // IMEI leaves those keys out of the body.
        if (!TextUtils.isEmpty(mConfig.channel)) {
            tokenInfo.put(Constants.REQ_KEY_CHANNEL, mConfig.channel);
        }
        String imei = SystemUtils.getDeviceImei(mContainerAct);
        if(!TextUtils.isEmpty(imei)) {
            tokenInfo.put("hardwareId", imei);
        }
        // This endpoint gets the plain URL; the v2 login paths below pass theirs through
        // CommonUtil.encodeUrl first.
        String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_USER_TOKEN_LOGIN;
        httpHelper.postJSON(url, tokenInfo, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_TOKEN_LOGIN, Constants.ERROR_CODE_USER_TOKEN_LOGIN_FAILED);
            }

            @Override
            public void success(Map map) {
                onUserLogin(map, Constants.SDK_USER_TOKEN_LOGIN, true, true);
            }
        });
        return true;
    }

    /**
     * When content is non-null the caller's own map is filled and posted, so the keys added here
     * are visible to the caller afterwards; a null content gets a fresh map.
     */
    private boolean handleCodeLogin(final Map content, ICommandProxy proxy) {
        Log.d("TAG","微信登录");
        Map map = content == null ? new HashMap() : content;

        boolean needForce = false;
        // forceSwitchUser defaults to false, which makes this the login path where a different
        // user's response can be parked; when present the value must be a Boolean for the cast.
        if (map.containsKey(Constants.REQ_KEY_FORCE_SWITCH_USER)) {
            needForce = (boolean) map.get(Constants.REQ_KEY_FORCE_SWITCH_USER);
        }

        // Copied into a final local so the anonymous HttpHandler can capture it.
        final boolean forceSwitchUser = needForce;
        map.put(Constants.REQ_KEY_GAME_ID, mConfig.GameID);
        map.put(Constants.REQ_KEY_DEVICE_ID, getDeviceID());

        if (!TextUtils.isEmpty(mConfig.channel)) {
            map.put(Constants.REQ_KEY_CHANNEL, mConfig.channel);
        }
        String imei = SystemUtils.getDeviceImei(mContainerAct);
        if(!TextUtils.isEmpty(imei)) {
            map.put("hardwareId", imei);
        }
        // String.valueOf turns a null into the text "null", so these keys are always present.
        // Example: if getDeviceImei returns null, hardwareId is left out above while imei is sent
        // as "null".
        String imeiString = String.valueOf(SystemUtils.getDeviceImei(mContainerAct));
        String oaId = String.valueOf(Miit.oaid);
        String vaId = String.valueOf(Miit.vaid);
        String aaid = String.valueOf(Miit.aaid);
        String androidId = String.valueOf(SystemUtils.getAndroidID(mContainerAct));
        String mac = DeviceUtils.getMac(mContext);

        map.put(Constants.REQ_KEY_IMEI, imeiString);
        // sysInfo is sent as a JSON string value, not as a nested object.
        map.put(Constants.REQ_KEY_SysInfo, "{\"system\":\"Android\"}");
        map.put(Constants.REQ_KEY_MAC, mac);
        map.put(Constants.REQ_KEY_OAID,oaId);
        map.put(Constants.REQ_KEY_VAID,vaId);
        map.put(Constants.REQ_KEY_AAID,aaid);
        map.put(Constants.REQ_KEY_ANDROIDID,androidId);

        final String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_USER_CODELOGIN_V2;
        // The map is serialized only after every key is added; encodeUrl combines that JSON with
        // sdkVersion and GameID into the posted URL, so any key added after this line would be in
        // the body but not reflected in the URL.
        String jsonStr = HttpUtils.mapToJSONStr(map);
        String encodeUrl = CommonUtil.encodeUrl(url, mConfig.sdkVersion, mConfig.GameID, jsonStr);
        httpHelper.postJSON(encodeUrl, map, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_CODE_LOGIN, Constants.ERROR_CODE_USER_CODE_LOGIN_FAILED);
            }

            @Override
            public void success(Map map) {
                onUserLogin(map, Constants.SDK_USER_CODE_LOGIN, forceSwitchUser, false);
            }
        });
        return true;
    }

    /**
     * Ignores content entirely; the body is built only from config and device data, with tp set to
     * the visitor value. Success is forced over any current user without changing the device id.
     */
    private boolean handleVisitorLogin(Map content, ICommandProxy proxy) {
        Map map = new HashMap();
        map.put(Constants.REQ_KEY_GAME_ID, mConfig.GameID);
        map.put(Constants.REQ_KEY_DEVICE_ID, getDeviceID());
        map.put(Constants.REQ_KEY_TYPE, Constants.REQ_VALUE_VISITOR);
        if (!TextUtils.isEmpty(mConfig.channel)) {
            map.put(Constants.REQ_KEY_CHANNEL, mConfig.channel);
        }
        String imei = SystemUtils.getDeviceImei(mContainerAct);
        if(!TextUtils.isEmpty(imei)) {
            map.put("hardwareId", imei);
        }

        String imeiString = String.valueOf(SystemUtils.getDeviceImei(mContainerAct));
        String oaId = String.valueOf(Miit.oaid);
        String vaId = String.valueOf(Miit.vaid);
        String aaid = String.valueOf(Miit.aaid);
        String androidId = String.valueOf(SystemUtils.getAndroidID(mContainerAct));
        String mac = DeviceUtils.getMac(mContext);

        map.put(Constants.REQ_KEY_IMEI, imeiString);
        map.put(Constants.REQ_KEY_SysInfo, "{\"system\":\"Android\"}");
        map.put(Constants.REQ_KEY_OAID, oaId);
        map.put(Constants.REQ_KEY_VAID,vaId);
        map.put(Constants.REQ_KEY_AAID, aaid);
        map.put(Constants.REQ_KEY_ANDROIDID, androidId);
        map.put(Constants.REQ_KEY_MAC,mac);

        final String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_USER_VISITOR_LOGIN_V2;
        String jsonStr = HttpUtils.mapToJSONStr(map);
        String encodeUrl = CommonUtil.encodeUrl(url,mConfig.sdkVersion,mConfig.GameID,jsonStr);
        httpHelper.postJSON(encodeUrl, map, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_VISITOR_LOGIN, Constants.ERROR_CODE_USER_VISITOR_LOGIN_FAILED);
            }

            @Override
            public void success(Map map) {
                onUserLogin(map, Constants.SDK_USER_VISITOR_LOGIN, true, false);
            }
        });
        return true;
    }

    /**
     * Registration needs a name and password; an account that Utils.isMobile accepts also needs an
     * SMS code. A successful reply is treated as a login through onUserLogin with forceSwitchUser
     * true.
     */
    private boolean handleAccountRegister(Map content, ICommandProxy proxy) {
        String account = SafeMap.transformTo(content, Constants.REQ_KEY_ACCOUNT_NAME, null);
        String pwd = SafeMap.transformTo(content, Constants.REQ_KEY_ACCOUNT_PWD, null);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            sendError(Constants.SDK_USER_ACCOUNT_REGISTER, Constants.ERROR_CODE_ACCOUNT_NAME_EMPTY, "account's name or account's password is empty");
            return true;
        }

        // The code is read from the smsCode key of the command but sent under the verifyCode key
        // of the request.
        String verifyCode = SafeMap.transformTo(content, Constants.REQ_KEY_MOBILE_CODE, null);

        // 手机注册
        if (Utils.isMobile(account) && TextUtils.isEmpty(verifyCode)) {
            sendError(Constants.SDK_USER_ACCOUNT_REGISTER, Constants.ERROR_CODE_VERIFY_CODE_EMPTY, "smsCode is empty");
            return true;
        }

        Map map = new HashMap();
        map.put(Constants.REQ_KEY_GAME_ID, mConfig.GameID);
        map.put(Constants.REQ_KEY_DEVICE_ID, getDeviceID());
        map.put(Constants.REQ_KEY_ACCOUNT_NUM, account);
        map.put(Constants.REQ_KEY_ACCOUNT_PASSWORD, pwd);
        map.put(Constants.REQ_KEY_IS_AUTO_LOGIN, true);
        // A code given with a non-mobile account is still forwarded.
        if (!TextUtils.isEmpty(verifyCode)) {
            map.put(Constants.REQ_KEY_ACCOUNT_VERIFY_CODE, verifyCode);
        }
        if (!TextUtils.isEmpty(mConfig.channel)) {
            map.put(Constants.REQ_KEY_CHANNEL, mConfig.channel);
        }
        String imei = SystemUtils.getDeviceImei(mContainerAct);
        if(!TextUtils.isEmpty(imei)) {
            map.put("hardwareId", imei);
        }

        String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_ACCOUNT_REGISTER;
        httpHelper.postJSON(url, map, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_ACCOUNT_REGISTER, Constants.ERROR_CODE_ACCOUNT_REGISTER_FAILED);
            }

            @Override
            public void success(Map map) {
                onUserLogin(map, Constants.SDK_USER_ACCOUNT_REGISTER, true, false);
            }
        });
        return true;
    }

    /**
     * Password login to the shared v2 endpoint with tp set to app-pwd; success is forced over any
     * current user. Server failures without an errCode fall back to the code-login error code.
     */
    private boolean handleAccountLogin(Map content, ICommandProxy proxy) {
        String account = SafeMap.transformTo(content, Constants.REQ_KEY_ACCOUNT_NAME, null);
        String pwd = SafeMap.transformTo(content, Constants.REQ_KEY_ACCOUNT_PWD, null);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            sendError(Constants.SDK_USER_ACCOUNT_LOGIN, Constants.ERROR_CODE_ACCOUNT_NAME_EMPTY, "account's name or account's password is empty");
            return true;
        }

        Map map = new HashMap();
        map.put(Constants.REQ_KEY_GAME_ID, mConfig.GameID);
        map.put(Constants.REQ_KEY_DEVICE_ID, getDeviceID());
        map.put(Constants.REQ_KEY_TYPE, Constants.REQ_KEY_APP_PWD);
        map.put(Constants.REQ_KEY_ACCOUNT_NUM, account);
        map.put(Constants.REQ_KEY_ACCOUNT_PASSWORD, pwd);

        if (!TextUtils.isEmpty(mConfig.channel)) {
            map.put(Constants.REQ_KEY_CHANNEL, mConfig.channel);
        }
        String imei = SystemUtils.getDeviceImei(mContainerAct);
        if(!TextUtils.isEmpty(imei)) {
            map.put("hardwareId", imei);
        }

        // Unlike the code and visitor logins, the IMEI is not wrapped in String.valueOf, so a null
        // IMEI stays a null map value instead of the text "null".
        String imeiString = SystemUtils.getDeviceImei(mContainerAct);
        String oaId = String.valueOf(Miit.oaid);
        String vaId = String.valueOf(Miit.vaid);
        String aaid = String.valueOf(Miit.aaid);
        String androidId = String.valueOf(SystemUtils.getAndroidID(mContainerAct));
        String mac = DeviceUtils.getMac(mContext);

        map.put(Constants.REQ_KEY_IMEI, imeiString);
        map.put(Constants.REQ_KEY_SysInfo, "{\"system\":\"Android\"}");
        map.put(Constants.REQ_KEY_OAID, oaId);
        map.put(Constants.REQ_KEY_VAID,vaId);
        map.put(Constants.REQ_KEY_AAID, aaid);
        map.put(Constants.REQ_KEY_ANDROIDID, androidId);
        map.put(Constants.REQ_KEY_MAC,mac);

        final String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_ACCOUNT_LOGIN_V2;
        String jsonStr = HttpUtils.mapToJSONStr(map);
        String encodeUrl = CommonUtil.encodeUrl(url,mConfig.sdkVersion,mConfig.GameID,jsonStr);
        httpHelper.postJSON(encodeUrl, map, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_ACCOUNT_LOGIN, Constants.ERROR_CODE_USER_CODE_LOGIN_FAILED);
            }

            @Override
            public void success(Map map) {
                onUserLogin(map, Constants.SDK_USER_ACCOUNT_LOGIN, true, false);
            }
        });
        return true;
    }

    /**
     * Changing the password needs a logged-in user, taken from memory or storage, with a non-empty
     * uniqueId, plus both old and new passwords. Success is confirmed with no extra data, and the
     * stored token and user info are left as they are.
     */
    private boolean handleAccountResetPwd(Map content, ICommandProxy proxy) {

        UserInfo userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.uniqueId)) {
            sendError(Constants.SDK_USER_ACCOUNT_RESET_PWD, Constants.ERROR_CODE_UNIQUEID_EMPTY, "uniqueId is empty");
            return true;
        }

        String oldPwd = SafeMap.transformTo(content, Constants.REQ_KEY_ACCOUNT_OLD_PWD, null);
        String newPwd = SafeMap.transformTo(content, Constants.REQ_KEY_ACCOUNT_NEW_PWD, null);
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            sendError(Constants.SDK_USER_ACCOUNT_RESET_PWD, Constants.ERROR_CODE_ACCOUNT_PWD_EMPTY, "old pwd or new pwd is empty");
            return true;
        }

        Map map = new HashMap();
        map.put(Constants.REQ_KEY_GAME_ID, mConfig.GameID);
        map.put(Constants.REQ_KEY_DEVICE_ID, getDeviceID());
        map.put(Constants.REQ_KEY_UNIQUE_ID, userInfo.uniqueId);
        map.put(Constants.REQ_KEY_ACCOUNT_OLD_PASSWORD, oldPwd);
        map.put(Constants.REQ_KEY_ACCOUNT_NEW_PASSWORD, newPwd);


        String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_ACCOUNT_RESETPASSWORD;
        httpHelper.postJSON(url, map, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_ACCOUNT_RESET_PWD, Constants.ERROR_CODE_ACCOUNT_RETRI_PWD_FAILED);
            }

            @Override
            public void success(Map map) {
                // Any non-null reply counts as success; its contents are not inspected.
                if (map == null) {
                    sendError(Constants.SDK_USER_ACCOUNT_RESET_PWD, Constants.ERROR_CODE_ACCOUNT_RETRI_PWD_FAILED, "response is null");
                    return;
                }
                sendSuccess(Constants.SDK_USER_ACCOUNT_RESET_PWD, null);
            }
        });
        return true;
    }

    /**
     * Reads the fields with direct casts, so content must be non-null and the values must be
     * Strings. verifyCodeTp is fixed to resetPass, matching the type a verification code for this
     * flow is requested with.
     */
    private boolean handleAccountRetrievePwd(Map content, ICommandProxy proxy) {
        String account = (String) content.get(Constants.REQ_KEY_ACCOUNT_NAME);
        String verifyCode = (String) content.get(Constants.REQ_KEY_VERIFY_CODE);
        String pwd = (String) content.get(Constants.REQ_KEY_ACCOUNT_NEW_PWD);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(pwd)) {
            sendError(Constants.SDK_USER_ACCOUNT_RETRI_PWD, Constants.ERROR_CODE_ACCOUNT_NAME_EMPTY, "account or verifycode or new password is empty");
            return true;
        }

        Map map = new HashMap();
        map.put(Constants.REQ_KEY_GAME_ID, mConfig.GameID);
        map.put(Constants.REQ_KEY_DEVICE_ID, getDeviceID());
        map.put(Constants.REQ_KEY_ACCOUNT_NUM, account);
        map.put(Constants.REQ_KEY_ACCOUNT_VERIFY_CODE, verifyCode);
        map.put(Constants.REQ_KEY_VERIFY_CODE_TP, Constants.SEND_VERIFY_CODE_TYPE_RES );
        map.put(Constants.REQ_KEY_ACCOUNT_PASSWORD, pwd);

        String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_ACCOUNT_RETRI_PWD;
        httpHelper.postJSON(url, map, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_ACCOUNT_RETRI_PWD, Constants.ERROR_CODE_ACCOUNT_RETRI_PWD_FAILED);
            }

            @Override
            public void success(Map map) {
                if (map == null) {
                    sendError(Constants.SDK_USER_ACCOUNT_RETRI_PWD, Constants.ERROR_CODE_ACCOUNT_RETRI_PWD_FAILED, "respons is null");
                    return;
                }
                sendSuccess(Constants.SDK_USER_ACCOUNT_RETRI_PWD, null);
            }
        });
        return true;
    }

    /**
     * The code type comes from the caller and is forwarded unchanged as verifyCodeTp; an empty
     * account or type is rejected before any request.
     */
    private boolean handleSendVerifyCode(Map content, ICommandProxy proxy) {
        String account = (String) content.get(Constants.REQ_KEY_ACCOUNT);
        String verifyCodeType = (String) content.get(Constants.REQ_KEY_VERIFY_CODE_TYPE);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(verifyCodeType)) {
            sendError(Constants.SDK_USER_SEND_VERIFY_CODE, Constants.ERROR_CODE_ACCOUNT_NAME_EMPTY, "account or verify type is empty");
            return true;
        }

        Map map = new HashMap();
        map.put(Constants.REQ_KEY_GAME_ID, mConfig.GameID);
        map.put(Constants.REQ_KEY_DEVICE_ID, getDeviceID());
        map.put(Constants.REQ_KEY_ACCOUNT_NUM, account);
        map.put(Constants.REQ_KEY_VERIFY_CODE_TP, verifyCodeType);

        String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_GET_VERIFY_CODE;
        httpHelper.postJSON(url, map, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_SEND_VERIFY_CODE, Constants.ERROR_CODE_ACCOUNT_RETRI_PWD_FAILED);
            }

            @Override
            public void success(Map map) {
                if (map == null) {
                    sendError(Constants.SDK_USER_SEND_VERIFY_CODE, Constants.ERROR_CODE_ACCOUNT_RETRI_PWD_FAILED, "respons is null");
                    return;
                }
                sendSuccess(Constants.SDK_USER_SEND_VERIFY_CODE, null);
            }
        });
        return true;
    }

    /**
     * Posts to the same v2 login path as code login, with tp set to app-mobile and the phone
     * number and SMS code in the body; success is forced over any current user.
     */
    private boolean handleMobileLogin(Map content, ICommandProxy proxy) {
        String mobile = (String) content.get(Constants.REQ_KEY_MOBILE_NUM);
        String code = (String) content.get(Constants.REQ_KEY_MOBILE_CODE);
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            sendError(Constants.SDK_USER_MOBILE_LOGIN, Constants.ERROR_CODE_ACCOUNT_NAME_EMPTY, "mobile or smsCode is empty");
            return true;
        }
        Map map = new HashMap();
        map.put(Constants.REQ_KEY_GAME_ID, mConfig.GameID);
        map.put(Constants.REQ_KEY_DEVICE_ID, getDeviceID());
        map.put(Constants.REQ_KEY_TYPE, Constants.REQ_VALUE_MOBILE);
        map.put(Constants.REQ_KEY_MOBILE_NUM, mobile);
        map.put(Constants.REQ_KEY_MOBILE_CODE, code);
        if (!TextUtils.isEmpty(mConfig.channel)) {
            map.put(Constants.REQ_KEY_CHANNEL, mConfig.channel);
        }
        String imei = SystemUtils.getDeviceImei(mContainerAct);
        if(!TextUtils.isEmpty(imei)) {
            map.put("hardwareId", imei);
        }

        String imeiString = SystemUtils.getDeviceImei(mContainerAct);
        String oaId = String.valueOf(Miit.oaid);
        String vaId = String.valueOf(Miit.vaid);
        String aaid = String.valueOf(Miit.aaid);
        String androidId = String.valueOf(SystemUtils.getAndroidID(mContainerAct));
        String mac = DeviceUtils.getMac(mContext);


        map.put(Constants.REQ_KEY_IMEI, imeiString);
        map.put(Constants.REQ_KEY_SysInfo, "{\"system\":\"Android\"}");
        map.put(Constants.REQ_KEY_MAC, mac);
        map.put(Constants.REQ_KEY_OAID,oaId);
        map.put(Constants.REQ_KEY_VAID,vaId);
        map.put(Constants.REQ_KEY_AAID,aaid);
        map.put(Constants.REQ_KEY_ANDROIDID,androidId);


        final String url = HostUtils.getUserCenterHost(mConfig) + Constants.NET_USER_CODELOGIN_V2;
        String jsonStr = HttpUtils.mapToJSONStr(map);
        String encodeUrl = CommonUtil.encodeUrl(url, mConfig.sdkVersion, mConfig.GameID, jsonStr);
        httpHelper.postJSON(encodeUrl, map, new HttpHandler() {
            @Override
            public void fail(Map map) {
                onError(map, Constants.SDK_USER_MOBILE_LOGIN, Constants.ERROR_CODE_USER_MOBILE_LOGIN_FAILED);
            }

            @Override
            public void success(Map map) {
                onUserLogin(map, Constants.SDK_USER_MOBILE_LOGIN, true, false);
            }
        });
        return true;
    }

    /**
     * Applies a login supplied in the command without contacting the server and without comparing
     * against the current user. An empty token keeps the previously stored token, and a null
     * userInfo keeps the current user; the login event is sent with the raw command data either
     * way.
     */
    private boolean handleOnUserLogin(Map data, ICommandProxy proxy) {
        Log.d("TAG","处理用户登录信息");
        Map userInfo = SafeMap.transformTo(data, Constants.REQ_USER_INFO, null);
        String token = SafeMap.transformTo(data, Constants.REQ_TOKEN, null);
        Log.d("TAG", "JS login info" + userInfo);
        saveTokenToStorage(token);
        saveUserInfoToStorage(userInfo);
        EventBus.getInstance().notify(Constants.EVENT_USER_LOGINED, data);
        sendSuccess(Constants.OnUserLogined, null);

        return true;
    }

    private boolean handleSwitchUser(Map content, ICommandProxy proxy) {
        final String uniqueId = SafeMap.transformTo(content, Constants.REQ_UNIQUE_ID, null);

        final UserInfo currentUser = getUserInfo();
        // When the requested uniqueId is already the current user, this reports success without
        // touching storage or mTempUserRes. A null uniqueId never matches here, so it falls
        // through to the parked response.
        if (currentUser != null && currentUser.uniqueId.equals(uniqueId)) {
            sendSuccess(Constants.SDK_SWITCH_USER, null);
        } else if (mTempUserRes == null) {
            sendError(Constants.SDK_SWITCH_USER, Constants.ERROR_CODE_SWITCH_USER_FAILED, "user is empty");
        } else {
            // Only the parked response can complete a switch; its userInfo must convert and carry
            // exactly the requested uniqueId.
            Map userInfo = SafeMap.transformTo(mTempUserRes, Constants.REQ_USER_INFO, null);
            UserInfo u = UserInfo.transFormToUserInfo(userInfo);
            // On a mismatch the parked response is kept, so a later switch with the matching id
            // can still use it.
            if (u == null || !u.uniqueId.equals(uniqueId)) {
                sendError(Constants.SDK_SWITCH_USER, Constants.ERROR_CODE_SWITCH_USER_FAILED, "user match failed");
            } else {
                // Replayed with forceSwitchUser true so it is saved instead of being parked again,
                // and with shouldSetDeviceId true; it is cleared afterwards so it cannot be
                // applied twice.
                onUserLogin(mTempUserRes, Constants.SDK_SWITCH_USER, true, true);
                mTempUserRes = null;
            }
        }

        return true;
    }

    /**
     * Common end of every login. It rejects unusable replies, optionally adopts the server's
     * device id, then either saves the new user or parks the reply. Example: current uniqueId "A",
     * a code login without force returns "B", so the reply is parked and a has-logined error
     * carrying B's info is sent; a later switch-user for "B" replays it. If the reply is "A", or
     * no user is stored, it is saved normally.
     */
    private void onUserLogin(Map response, String method, boolean forceSwitchUser, boolean shouldSetDeviceId) {
        if (response == null) {
            sendError(method, Constants.ERROR_CODE_USER_CODE_LOGIN_FAILED, "response is null");
            return;
        }
        Log.d("TAG","用户登录成功,保存信息0");
        Map userInfo = SafeMap.transformTo(response, Constants.REQ_USER_INFO, null);
        // needLogin defaults to false when the server leaves it out.
        Boolean needLogin = SafeMap.transformTo(response, Constants.REQ_LOGIN_NEED_LOGIN, false);
        String token = SafeMap.transformTo(response, Constants.REQ_TOKEN, null);

        UserInfo u = UserInfo.transFormToUserInfo(userInfo);
        Log.d(TAG, "JS login info" + userInfo);

        // These rejections always use the code-login error code, whatever method started the
        // login.
        if (needLogin || userInfo == null || u == null) {
            sendError(method, Constants.ERROR_CODE_USER_CODE_LOGIN_FAILED, "need login");
            return;
        }

        // Only token login and switch-user pass true here; other logins keep the device id already
        // known locally.
        if (shouldSetDeviceId) {
            String deviceId = SafeMap.transformTo(userInfo, Constants.REQ_KEY_DEVICE_ID, null);
            if (!TextUtils.isEmpty(deviceId)) {
                DeviceUtils.setDeviceID(mContext, deviceId);
            }
        }

        // Read before anything is saved, so the comparison is against the previous user, loading
        // from storage if the cache is empty.
        UserInfo currentUser = getUserInfo();
        Log.d("TAG","用户登录成功,保存信息1");
        if (!forceSwitchUser && currentUser != null && !currentUser.uniqueId.equals(u.uniqueId)) {
            mTempUserRes = response;
            // The error carries the new account's userInfo in extra, so the receiver gets the
            // details of the account that was returned.
            Command error = CommandUtil.buildError(method, Constants.ERROR_CODE_USER_CODE_LOGIN_FAILED_HAS_LOGINED, "account has been taken");
            error.extra = userInfo;
            mProxy.sendCommand(error);
        } else {
            // Token first, then user info (which also refreshes mUserInfo), then the login event
            // with the full response, and last the success reply carrying only userInfo.
            saveTokenToStorage(token);
            Log.d("TAG","用户登录成功,保存信息");
            saveUserInfoToStorage(userInfo);

            EventBus.getInstance().notify(Constants.EVENT_USER_LOGINED, response);
            sendSuccess(method, userInfo);
        }
    }

    /**
     * Server values take precedence. Example: a reply with errCode 1002 reports 1002, while a
     * reply without errCode reports the fallback, such as -10002 for token login. errMsg is passed
     * as is and may be null, and response itself must be non-null because it is read directly.
     */
    private void onError(Map response, String method, int errorCode) {
        Number errCode = (Number) response.get("errCode");
        String errMsg = (String) response.get("errMsg");
        sendError(method, errCode == null ? errorCode : errCode.intValue(), errMsg);
    }

    /**
     * Builds an error command for the action and sends it through the proxy saved by digest.
     */
    private void sendError(String action, int errorCode, String errorMessage) {
        Command error = CommandUtil.buildError(action, errorCode, errorMessage);
        mProxy.sendCommand(error);
    }

    /**
     * extra is the payload of the success command; most callers pass null.
     */
    private void sendSuccess(String action, Map extra) {
        Command success = CommandUtil.build(action, extra);
        mProxy.sendCommand(success);
    }

    /**
     * An empty or null token leaves the stored token untouched rather than clearing it.
     */
    private void saveTokenToStorage(String token) {
        Log.d(TAG, "JS set token");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Map map = new HashMap();
        map.put(Constants.REQ_TOKEN, token);
        // Stored as a one-entry map, which handleTokenLogin later reads back and posts together
        // with channel and hardwareId.
        storager.setStorage(Constants.STORAGE_TOKEN, map);
    }

    /**
     * The cache is updated before storage, so getUserInfo returns the new user at once; a null map
     * leaves both unchanged.
     */
    private void saveUserInfoToStorage(Map userInfo) {
        Log.d("TAG","保存用户信息开始");
        if (userInfo == null) {
            return;
        }
        mUserInfo = UserInfo.transFormToUserInfo(userInfo);
        storager.setStorage(Constants.STORAGE_USER_INFO, userInfo);
        Log.d("TAG","保存用户信息完成");
    }

    /**
     * Only logs; resuming does not refresh the user or token.
     */
    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    /**
     * Action names, error codes, endpoint paths and request keys. Several error codes share a
     * value (-10000, -10001 and -20001 each occur more than once), so a code alone does not say
     * which step failed.
     */
    private static class Constants {
        /**
         * Keys under which StorageHelper keeps the user info map and the token map.
         */
        public static final String STORAGE_USER_INFO = "__app_sdk_UserInfo";
        public static final String STORAGE_TOKEN = "__app_sdk_TokenInfo";

        public static final String SDK_USER_GET_IMEI = "user-getIMEI";
        public static final String SDK_USER_GET_USER_INFO = "user-getuserinfo";
        public static final String SDK_USER_TOKEN_LOGIN = "user-tokenlogin";
        public static final String SDK_USER_CODE_LOGIN = "user-codelogin";
        public static final String SDK_USER_VISITOR_LOGIN = "user-visitorlogin";
        public static final String SDK_USER_ACCOUNT_REGISTER = "user-account-register";
        public static final String SDK_USER_ACCOUNT_LOGIN = "user-account-login";
        public static final String SDK_USER_ACCOUNT_RESET_PWD = "user-account-reset-pwd";
        public static final String SDK_USER_ACCOUNT_RETRI_PWD = "user-account-retri-pwd";
        public static final String SDK_USER_SEND_VERIFY_CODE = "user-send-verify-code";
        public static final String SDK_USER_MOBILE_LOGIN = "user-mobile-login";//手机验证码登录
        public static final String SDK_SWITCH_USER = "switch-user";

        public static final String OnUserLogined = "on_user_logined";

        public static final int ERROR_CODE_ACCOUNT_NAME_EMPTY = -10000;
        public static final int ERROR_CODE_ACCOUNT_PWD_EMPTY = -10000;
        public static final int ERROR_CODE_VERIFY_CODE_EMPTY = -10101;
        public static final int ERROR_CODE_UNIQUEID_EMPTY = -10102;

        public static final int ERROR_CODE_USER_TOKEN_LOGIN_FAILED = -10002;
        public static final int ERROR_CODE_USER_CODE_LOGIN_FAILED = -10001;
        public static final int ERROR_CODE_USER_CODE_LOGIN_FAILED_HAS_LOGINED = -10003;
        public static final int ERROR_CODE_USER_VISITOR_LOGIN_FAILED = -10001;
        public static final int ERROR_CODE_USER_MOBILE_LOGIN_FAILED = -10001;
        public static final int ERROR_CODE_ACCOUNT_REGISTER_FAILED = -20001;
        public static final int ERROR_CODE_ACCOUNT_RETRI_PWD_FAILED = -20001;
        public static final int ERROR_CODE_SWITCH_USER_FAILED = -20001;

        /**
         * Code, visitor, account and mobile logins all post to the same v2 path and differ only by
         * their body, mainly tp.
         */
        public static final String NET_USER_TOKEN_LOGIN = "/ucenter-app-server/api/v1/login/token";
        public static final String NET_USER_CODELOGIN_V2 = "/ucenter-app-server/api/v2/login";
        public static final String NET_USER_VISITOR_LOGIN_V2 = "/ucenter-app-server/api/v2/login";
        public static final String NET_ACCOUNT_LOGIN_V2 = "/ucenter-app-server/api/v2/login";
        public static final String NET_ACCOUNT_REGISTER = "/ucenter-app-server/api/v1/login/account/number/register";
        public static final String NET_ACCOUNT_RESETPASSWORD = "/ucenter-app-server/api/v1/login/account/number/resetPass";
        public static final String NET_ACCOUNT_RETRI_PWD = "/ucenter-app-server/api/v1/login/account/number/getbackPass";
        public static final String NET_GET_VERIFY_CODE = "/ucenter-app-server/api/v1/login/verify/code";

        public static final String EVENT_USER_LOGINED = "EVENT_USER_LOGINED";

        public static final String REQ_KEY_GAME_ID = "gameId";
        public static final String REQ_KEY_DEVICE_ID = "deviceId";
        public static final String REQ_KEY_CHANNEL = "channel";
        /**
         * Read only by handleCodeLogin; the other logins set forcing themselves.
         */
        public static final String REQ_KEY_FORCE_SWITCH_USER = "forceSwitchUser";
        public static final String REQ_KEY_TYPE = "tp";
        public static final String REQ_KEY_ACCOUNT_NAME = "accountName";
        public static final String REQ_KEY_ACCOUNT_PWD = "accountPwd";
        public static final String REQ_KEY_ACCOUNT_PASSWORD = "accountPassword";
        public static final String REQ_KEY_ACCOUNT_OLD_PWD = "oldPwd";
        public static final String REQ_KEY_ACCOUNT_NEW_PWD = "newPwd";
        public static final String REQ_KEY_ACCOUNT_OLD_PASSWORD = "accountOldPassword";
        public static final String REQ_KEY_ACCOUNT_NEW_PASSWORD = "accountNewPassword";
        public static final String REQ_KEY_ACCOUNT_NUM = "accountNum";
        public static final String REQ_KEY_ACCOUNT_VERIFY_CODE = "verifyCode";
        public static final String REQ_KEY_VERIFY_CODE_TP = "verifyCodeTp";
        public static final String REQ_KEY_IS_AUTO_LOGIN = "isAutoLogin";
        public static final String REQ_KEY_MOBILE_NUM = "mobile";
        public static final String REQ_KEY_MOBILE_CODE = "smsCode";

        public static final String REQ_KEY_IMEI = "imei";
        public static final String REQ_KEY_SysInfo = "sysInfo";
        public static final String REQ_KEY_OAID = "oaId";
        public static final String REQ_KEY_VAID = "vaId";
        public static final String REQ_KEY_AAID = "aaId";
        public static final String REQ_KEY_ANDROIDID = "androidId";
        public static final String REQ_KEY_MAC = "mac";

        public static final String REQ_KEY_APP_PWD = "app-pwd";

        public static final String REQ_VALUE_VISITOR = "app-visitor";
        public static final String REQ_VALUE_MOBILE = "app-mobile";

        public static final String REQ_KEY_ACCOUNT = "account";
        public static final String REQ_KEY_VERIFY_CODE_TYPE = "verifyCodeType";

        /**
         * Same text as REQ_KEY_ACCOUNT_VERIFY_CODE, and REQ_UNIQUE_ID matches REQ_KEY_UNIQUE_ID,
         * so either constant produces the same key.
         */
        public static final String REQ_KEY_VERIFY_CODE = "verifyCode";
        public static final String REQ_UNIQUE_ID = "uniqueId";
        public static final String REQ_KEY_UNIQUE_ID = "uniqueId";
        public static final String REQ_USER_INFO = "userInfo";
        public static final String REQ_TOKEN = "token";
        public static final String REQ_LOGIN_NEED_LOGIN = "needLogin";

        /**
         * Sent as verifyCodeTp by handleAccountRetrievePwd.
         */
        public static final String SEND_VERIFY_CODE_TYPE_RES = "resetPass";
    }
}
