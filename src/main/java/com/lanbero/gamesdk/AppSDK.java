/*
 * Exposes a static facade that turns game-side calls into named actions for the GameSDK singleton.
 * Actions are sent fire-and-forget through onMessage, synchronously through onSyncMessage, or as
 * request/reply pairs through callBack. Configuration calls read the shared GameSDKConfig from
 * GameSDK, change some fields and write it back. initAd also records the ad type that later picks
 * the action string for banner, interaction, reward video and splash calls. Replies arrive as JSON
 * at the handler installed by registerGameHandler, which finds the waiting CompletionHandler for
 * the reply's action in a static map, invokes it and removes it. Login, payment and task flows
 * chain several actions, sending the next one only from inside the previous reply.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lanbero.gamesdk.common.AdInteractionOption;
import com.lanbero.gamesdk.common.AppSDKAdConfig;
import com.lanbero.gamesdk.common.AppSDKConfig;
import com.lanbero.gamesdk.common.AppSDKTrackConfig;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.HTLog;
import com.lanbero.gamesdk.common.ICallback;
import com.lanbero.gamesdk.common.IObserver;
import com.lanbero.gamesdk.common.PurchaseTrackData;
import com.lanbero.gamesdk.common.RealNameAuthListener;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.UserTrackData;
import com.lanbero.gamesdk.common.interf.BackPressedSink;
import com.lanbero.gamesdk.common.utils.JsonHelper;
import com.lanbero.gamesdk.common.utils.LogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import static com.lanbero.gamesdk.common.Consts.META_CODE_PARAMS_ERROR;
import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_PAY_NEED_CHECK;

public class AppSDK {
    private static final String TAG = "AppSDK";

    /**
     * Passed unchanged as "type" when given to launchMiniProgram; goWallTask and clickCrossAd
     * instead take that value from their reply's envVersion, which defaults to 0.
     */
    public static final int Mini_Program_Type_Release = 0; //正式版
    public static final int Mini_Program_Type_Test = 1;   //测试版
    public static final int Mini_Program_Type_Preview = 2;  //体验版

    /**
     * Intended values for sendVerifyCode's typeCode, which is sent unchanged as verifyCodeType;
     * nothing in this class checks that a caller used one of them.
     */
    public static final String VERIFYCODE_LOGIN_TYPE = "login";             //用于登录
    public static final String VERIFYCODE_REGISTER_TYPE = "register";       //用于注册
    public static final String VERIFYCODE_RESETPWD_TYPE = "resetPass";      //用于重置密码
    public static final String VERIFYCODE_BINDING_TYPE = "binding";         //用于绑定

    /**
     * Has no members and no retention set, so it defaults to class-file retention and only marks
     * sendVerifyCode's typeCode for readers; any string still compiles there.
     */
    public @interface VerifyCodeType {

    }

    /**
     * Source-only marker with no members; the compiler drops it, and it places no limit on the int
     * passed as a mini program type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniProgramType {

    }

    /**
     * Ad network index stored by initAd and read by the banner, interaction, reward video and
     * splash calls to choose an action. Being a static int, it is 0 until initAd runs, so those
     * calls use the type-0 actions by default.
     */
    private static int currentAdType;

    /**
     * Pending replies keyed by action name; callBack stores at most one handler per action and the
     * reply handler removes it once that action's reply arrives. A null handler is stored as a
     * null value, which lookups treat the same as no entry.
     */
    private static Map<String, CompletionHandler> mHandlerMap = new HashMap<>();

    /**
     * Builds a fresh GameSDKConfig from the caller's values, then runs in a fixed order.
     * GameSDK.Prepare comes before getInstance is used, setConfig comes before "game-init" is
     * sent, and registerGameHandler comes last. Only after that last step are callBack replies
     * routed to their handlers.
     */
    public static void initialize(Context context, AppSDKConfig appSDKConfig) {
        GameSDKConfig config = new GameSDKConfig();
        config.GameID = appSDKConfig.gameID;
        config.GameVersion = appSDKConfig.gameVersion;
        config.RequestTimeout = appSDKConfig.requestTimeout;
        config.env = appSDKConfig.env;
        config.channel = appSDKConfig.channel;
        config.key = appSDKConfig.key;
        config.isEnableLog = appSDKConfig.isEnableLog;
        // The version comes from GameSDK's constant, not from the caller's config object.
        config.sdkVersion = GameSDK.SDKVERSION;

        GameSDK.Prepare(context);
        GameSDK.getInstance().setConfig(config);

        GameSDK.getInstance().onMessage("game-init", null);

        registerGameHandler();
    }

    /**
     * 根据json初始化SDK
     * 1、初始化SDK
     * 2、初始化广告
     * 3、初始化Track
     * 4、初始化Tga
     * 5、初始化QQ
     */
    public static void initialize(Context context, String appSDKJson) {
        LogUtils.d("AppSDK initialize | json=" + appSDKJson);

        // Each section is optional and handled only when its key exists. appConfig comes first
        // because it prepares GameSDK, and the later sections read their shared config from it. A
        // JSONException, for example from text that is not a JSON object, is printed and stops the
        // remaining sections. Other exceptions propagate to the caller.
        try {
            AppSDKConfig appSDKConfig = new AppSDKConfig();
            appSDKConfig.sdkVersion = GameSDK.SDKVERSION;

            Map map = JsonHelper.toMap(new JSONObject(appSDKJson));
            //SDK初始化必须传递
            if (map.containsKey("appConfig")) {
                Map appConfig = SafeMap.transformTo(map, "appConfig", null);
                appSDKConfig.gameID = SafeMap.transformTo(appConfig, "gameId", null);
                appSDKConfig.gameVersion = SafeMap.transformTo(appConfig, "gameVersion", null);
                // Missing numeric and boolean keys fall back to 0 and false, and missing strings
                // to null.
                appSDKConfig.requestTimeout = SafeMap.transformTo(appConfig, "requestTimeout", 0);
                appSDKConfig.env = SafeMap.transformTo(appConfig, "env", 0);
                appSDKConfig.key = SafeMap.transformTo(appConfig, "key", null);
                appSDKConfig.channel = SafeMap.transformTo(appConfig, "channel", null);
                appSDKConfig.isEnableLog = SafeMap.transformTo(appConfig, "isEnableLog", false);

                initialize(context, appSDKConfig);
            }

            //微信初始化
            if (map.containsKey("wechatConfig")) {
                Map wechatConfig = SafeMap.transformTo(map, "wechatConfig", null);
                String wechatAppId = SafeMap.transformTo(wechatConfig, "wechatAppId", null);
                // With no wechatAppId, initWechat is skipped, so the config keeps whatever value
                // it already had rather than being cleared.
                if (wechatAppId != null) {
                    initWechat(wechatAppId);
                }
            }

            //广告初始化
            if (map.containsKey("adConfig")) {
                Map adConfig = SafeMap.transformTo(map, "adConfig", null);

                AppSDKAdConfig appSDKAdConfig = new AppSDKAdConfig();
                appSDKAdConfig.preloadRewardVideoSlotIDs = SafeMap.transformTo(adConfig, "preloadRewardVideoSlotIds", null);
                appSDKAdConfig.preloadFullVideoSlotIDs = SafeMap.transformTo(adConfig, "preloadFullVideoSlotIds", null);
                appSDKAdConfig.adAppId = SafeMap.transformTo(adConfig, "adAppId", null);
                appSDKAdConfig.adType = SafeMap.transformTo(adConfig, "adType", 0);
                // videoAdMaxWaitTime defaults to -1 when the key is missing, unlike the other
                // numeric defaults of 0. A missing adType gives 0 and so selects the type-0 ad
                // actions.
                appSDKAdConfig.videoAdMaxWaitTime = SafeMap.transformTo(adConfig, "videoAdMaxWaitTime", -1);

                initAd(appSDKAdConfig);
            }

            //Track初始化
            if (map.containsKey("trackConfig")) {
                Map trackConfig = SafeMap.transformTo(map, "trackConfig", null);

                AppSDKTrackConfig appSDKTrackConfig = new AppSDKTrackConfig();
                // The JSON keys here are TtTrackID and TtAppName, spelled differently from the
                // config fields they fill.
                appSDKTrackConfig.TTTrackID = SafeMap.transformTo(trackConfig, "TtTrackID", null);
                appSDKTrackConfig.TTAppName = SafeMap.transformTo(trackConfig, "TtAppName", null);
                initTrack(appSDKTrackConfig);
            }

            //Tga初始化
            if (map.containsKey("tgaConfig")) {
                Map tgaConfig = SafeMap.transformTo(map, "tgaConfig", null);

                boolean enableLog = SafeMap.transformTo(tgaConfig, "enableLog", false);
                // Overwrites the isEnableLog flag that appConfig set, so when both sections are
                // present the tgaConfig value is the one that remains.
                initTgaTrack(enableLog);
            }

            //QQ初始化
            if (map.containsKey("qqConfig")) {
                Map qqInitializeConfig = SafeMap.transformTo(map, "qqConfig", null);

                String qqAppId = SafeMap.transformTo(qqInitializeConfig, "appId", null);
                // A qqConfig section without appId still calls initQQ, which then stores null as
                // the app ID.
                initQQ(qqAppId);
            }

            //U-Meng 初始化
            if (map.containsKey("umengConfig")) {
                Map umengInitializeConfig = SafeMap.transformTo(map, "umengConfig", null);

                String umengAppId = SafeMap.transformTo(umengInitializeConfig, "appId", null);
                String umengChannel = SafeMap.transformTo(umengInitializeConfig, "channel", null);
                // An empty or missing channel falls back to the one read from appConfig. With no
                // appConfig section, that is whatever AppSDKConfig holds by default.
                if (TextUtils.isEmpty(umengChannel)) {
                    umengChannel = appSDKConfig.channel;
                }
                initUMeng(umengAppId, umengChannel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置激活Activity
     */
    public static void bindActivity(Activity activity) {
        // Skipped silently, without even the log line, when GameSDK has no instance yet.
        if (GameSDK.getInstance() != null) {
            LogUtils.d("AppSDK bindActivity");

            GameSDK.getInstance().bindActivity(activity);
            GameSDK.getInstance().onMessage("activate", null);
        }
    }

    /**
     * 获取sdk版本
     */
    public static String sdkVersion() {
        LogUtils.d("AppSDK sdkVersion | sdkVersion =" + GameSDK.SDKVERSION);

        return GameSDK.SDKVERSION;
    }

    /**
     * 设置设备号
     */
    public static void initOaid(Context context, CompletionHandler completionHandler) {
        // Delegates straight to GameSDK.initMdid; the handler is passed through and is not tracked
        // in mHandlerMap, so the one-pending-per-action rule does not apply.
        GameSDK.initMdid(context, completionHandler);
    }

    /**
     * Like the other init setters here, it reads the shared GameSDKConfig, changes one field and
     * writes the object back with setConfig. GameSDK must already be prepared, and other fields of
     * the object it read stay as they were.
     */
    public static void initTgaTrack(boolean isEnableLog) {
        GameSDKConfig config = GameSDK.getInstance().gameConfig();
        config.isEnableLog = isEnableLog;
        GameSDK.getInstance().setConfig(config);
    }

    /**
     * 设置Track参数
     */
    public static void initTrack(AppSDKTrackConfig config) {
        GameSDKConfig gameConfig = GameSDK.getInstance().gameConfig();
        gameConfig.TTTrackID = config.TTTrackID;
        gameConfig.TTAppName = config.TTAppName;
        GameSDK.getInstance().setConfig(gameConfig);
    }

    /**
     * 设置Track参数
     */
    public static void initTrack(String ttTrackId, String ttAppName) {
        // Same effect as the AppSDKTrackConfig overload, for callers holding the two values as
        // plain strings.
        GameSDKConfig gameConfig = GameSDK.getInstance().gameConfig();
        gameConfig.TTTrackID = ttTrackId;
        gameConfig.TTAppName = ttAppName;
        GameSDK.getInstance().setConfig(gameConfig);
    }

    /**
     * 设置广告参数
     */
    public static void initAd(AppSDKAdConfig config) {
        // Slot lists and the maximum wait time are copied for every ad type, but adAppId lands in
        // only one of eight network fields chosen by adType. For example, adType 1 writes GDTAppID
        // and makes a later showBannerAd send "gdt-showbanner". An adType outside 0..7 stores no
        // app ID.
        GameSDKConfig gameConfig = GameSDK.getInstance().gameConfig();
        gameConfig.PreloadRVSlotIDs = config.preloadRewardVideoSlotIDs;
        gameConfig.PreloadFSVSlotIDs = config.preloadFullVideoSlotIDs;
        gameConfig.VideoAdMaxWaitTime = config.videoAdMaxWaitTime;

        // Recorded before the switch, so even an unmatched type is kept and the action helpers
        // then fall back to their type-0 actions.
        currentAdType = config.adType;

        switch (currentAdType) {
            case 0://TT
                gameConfig.WxAdAppID = config.adAppId;
                break;
            case 1://GDT
                gameConfig.GDTAppID = config.adAppId;
                break;
            case 2://XIAOMI
                gameConfig.XiaomiAppID = config.adAppId;
                break;
            case 3://VIVO
                gameConfig.VivoAppID = config.adAppId;
                break;
            case 4://4399
                gameConfig.a4399AppID = config.adAppId;
                break;
            case 5://OPPO
                gameConfig.OppoAppID = config.adAppId;
                break;
            case 6://GOOGLE
                gameConfig.GoogleAppID = config.adAppId;
                break;
            case 7://APPLOVIN
                gameConfig.ApplovinAppID = config.adAppId;
                break;
        }

        GameSDK.getInstance().setConfig(gameConfig);
    }

    /**
     * 根据json字符串，设置配置广告参数
     */
    public static void initAd(String configJson) {
        LogUtils.d("AppSDK initAd | appSDKConfig=" + configJson);

        AppSDKAdConfig appSDKAdConfig = null;
        try {
            // Jackson maps the JSON onto AppSDKAdConfig directly. Any parse failure is printed and
            // leaves the current ad settings untouched, because initAd is then not called.
            appSDKAdConfig = new ObjectMapper().readValue(configJson, AppSDKAdConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appSDKAdConfig != null) {
            initAd(appSDKAdConfig);
        }
    }

    /**
     * 设置友盟参数
     */
    public static void initUMeng(String umAppId, String umChannel) {
        LogUtils.d("AppSDK initUMeng | appId=" + umAppId + " | channel=" + umChannel);

        // Uses the synchronous message path and discards whatever it returns.
        Map data = new HashMap();
        data.put("appId", umAppId);
        data.put("channel", umChannel);

        GameSDK.getInstance().onSyncMessage("umeng-init", data);
    }

    /**
     * 设置QQ参数
     */
    public static void initQQ(String qqAppId) {
        LogUtils.d("AppSDK initQQ | appId=" + qqAppId);

        GameSDKConfig config = GameSDK.getInstance().gameConfig();
        config.QQAppID = qqAppId;
        GameSDK.getInstance().setConfig(config);
    }

    /**
     * 设置微信
     */
    public static void initWechat(String appId) {
        GameSDKConfig config = GameSDK.getInstance().gameConfig();
        config.WeChatAppID = appId;
        GameSDK.getInstance().setConfig(config);
        LogUtils.d("AppSDK initWechat | id=" + appId);
    }

    /**
     * 记录登陆显示
     * (使用默认测试账号)
     */
    public static void recordLoginShow(int loginButtonImgID, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK recordLoginShow | bgResId=" + loginButtonImgID);

        // When the caller gives no accounts, nine fixed authUsers entries are sent in their place.
        String[] authUsers = new String[]{"1:123456", "2:123456", "3:123456", "4:123456", "5:123456", "6:123456", "7:123456", "8:123456", "9:123456"};
        recordLoginShow(loginButtonImgID, authUsers, completionHandler);
    }

    /**
     * 记录登陆显示
     *
     * @param authUsers 测试账号
     */
    public static void recordLoginShow(int loginButtonImgID, String[] authUsers, final CompletionHandler<UserInfo> completionHandler) {
        LogUtils.d("AppSDK recordLoginShow | bgResId=" + loginButtonImgID);

        // bgResId carries the button image resource id. A non-null reply map is turned into a
        // UserInfo, and a null reply gives the caller a null user together with the reply's meta.
        Map data = new HashMap();
        data.put("bgResId", loginButtonImgID);
        data.put("authUsers", authUsers);
        callBack("recordlogin-show", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (result == null) {
                    completionHandler.completed(null, meta);
                    return;
                }

                UserInfo userInfo = UserInfo.transFormToUserInfo(result);
                completionHandler.completed(userInfo, meta);
            }
        });
    }

    /**
     * 游客登陆
     *
     * @param completionHandler 登陆回调
     */
    public static void visitorLogin(final CompletionHandler<UserInfo> completionHandler) {
        LogUtils.d("AppSDK visitorLogin");

        // Sends no data. A null reply is passed on as a null user with its meta, and a map is
        // converted with UserInfo.transFormToUserInfo; most login methods here follow this
        // pattern.
        callBack("user-visitorlogin", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (result == null) {
                    completionHandler.completed(null, meta);
                    return;
                }

                UserInfo userInfo = UserInfo.transFormToUserInfo(result);
                completionHandler.completed(userInfo, meta);
            }
        });
    }

    /**
     * 尝试登陆
     *
     * @param completionHandler 登陆回调
     */
    public static void tryLogin(final CompletionHandler<UserInfo> completionHandler) {
        LogUtils.d("AppSDK tryLogin");

        // Same reply handling as visitorLogin; only the action differs, and no data is sent with
        // it.
        callBack("user-tokenlogin", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (result == null) {
                    completionHandler.completed(null, meta);
                    return;
                }

                UserInfo userInfo = UserInfo.transFormToUserInfo(result);
                completionHandler.completed(userInfo, meta);
            }
        });
    }

    /**
     * 微信授权登陆
     * (根据注册情况登陆或注册)
     *
     * @param completionHandler 登陆回调
     */
    public static void wechatLogin(final CompletionHandler<UserInfo> completionHandler) {
        LogUtils.d("AppSDK wechatLogin");

        // Runs in two steps. wx-getcode obtains a code, and only inside its reply is
        // user-codelogin sent with that code and tp "app-we". The caller's handler runs once, with
        // the meta of whichever step ended the flow.
        callBack("wx-getcode", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                LogUtils.d("WechatLogin Completed");
                if (result == null) {
                    LogUtils.d("getCode error");
                    LogUtils.d("Meta errMsg = " + meta.errMsg + " errCode = " + meta.errCode);

                    completionHandler.completed(null, meta);
                    return;
                }

                // A non-null reply without a code key still proceeds, sending a null code to
                // user-codelogin rather than failing here.
                String code = (String) result.get("code");

                Map data = new HashMap();
                data.put("code", code);
                data.put("tp", "app-we");

                callBack("user-codelogin", data, new CompletionHandler<Map>() {
                    @Override
                    public void completed(Map loginResult, Command.CommandMeta loginMeta) {
                        LogUtils.d("WechatLogin user-codelogin");
                        if (loginResult == null) {
                            LogUtils.d("login request error");
                            completionHandler.completed(null, loginMeta);
                            return;
                        }

                        UserInfo userInfo = UserInfo.transFormToUserInfo(loginResult);
                        completionHandler.completed(userInfo, loginMeta);
                    }
                });
            }
        });
    }

    /**
     * google登陆
     */
    public static void googleLogin(String signInID, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK googleLogin | signInID=" + signInID);

        Map data = new HashMap();
        data.put("googleSignInID", signInID);

        // Unlike the other logins, the first step is judged by meta.errCode rather than by a null
        // reply. On success the reply's idToken is what user-codelogin receives, tagged tp
        // "app-google".
        callBack("google-login", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (meta.errCode != 0) {
                    LogUtils.d("googleLogin error:" + meta.errMsg);
                    completionHandler.completed(null, meta);
                } else {

                    String idToken = (String) result.get("idToken");
                    Map data = new HashMap();
                    data.put("idToken", idToken);
                    data.put("tp", "app-google");
                    callBack("user-codelogin", data, new CompletionHandler<Map>() {
                        @Override
                        public void completed(Map loginResult, Command.CommandMeta loginMeta) {
                            if (loginResult == null) {
                                LogUtils.d("login request error");
                                completionHandler.completed(null, loginMeta);
                                return;
                            }

                            UserInfo userInfo = UserInfo.transFormToUserInfo(loginResult);
                            completionHandler.completed(userInfo, loginMeta);

                        }
                    });
                }
            }
        });
    }

    /**
     * QQ授权登陆
     * (根据注册情况登陆或注册)
     */
    public static void qqLogin(final CompletionHandler<UserInfo> completionHandler) {
        LogUtils.d("AppSDK qqLogin");

        callBack("qq_login", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map map, Command.CommandMeta meta) {
                if (map == null) {
                    Log.d(TAG, "qqLogin error");
                    completionHandler.completed(null, meta);
                    return;
                }
                // Every key of the first reply is copied into a new map, and tp "app-qq" is added
                // last so it replaces any tp key from the reply. The reply map itself is left
                // unmodified.
                Map data = new HashMap();
                data.putAll(map);

                data.put("tp", "app-qq");

                callBack("user-codelogin", data, new CompletionHandler<Map>() {
                    @Override
                    public void completed(Map loginResult, Command.CommandMeta loginMeta) {
                        if (loginResult == null) {
                            Log.d(TAG, "qqlogin request error");
                            completionHandler.completed(null, loginMeta);
                            return;
                        }
                        UserInfo userInfo = UserInfo.transFormToUserInfo(loginResult);
                        completionHandler.completed(userInfo, loginMeta);
                    }
                });
            }
        });
    }

    /**
     * 手机号登陆
     * (根据注册情况登陆或注册)
     *
     * @param completionHandler 登陆回调
     */
    public static void mobileLogin(String mobile, String smsCode, final CompletionHandler<UserInfo> completionHandler) {
        Map data = new HashMap();
        data.put("mobile", mobile);
        data.put("smsCode", smsCode);

        // The SMS code goes to the action as given but is masked in the log.
        LogUtils.d("AppSDK mobileLogin | mobile=" + mobile + " | smsCode=***");

        callBack("user-mobile-login", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (result == null) {
                    completionHandler.completed(null, meta);
                    return;
                }

                UserInfo userInfo = UserInfo.transFormToUserInfo(result);
                completionHandler.completed(userInfo, meta);
            }
        });
    }

    /**
     * 账号登陆
     *
     * @param completionHandler 登陆回调
     */
    public static void accountLogin(String accountName, String accountPassword, final CompletionHandler<UserInfo> completionHandler) {
        Map data = new HashMap();
        data.put("accountName", accountName);
        data.put("accountPwd", accountPassword);

        LogUtils.d("AppSDK mobileLogin | accountName=" + accountName + " | accountPwd=***");

        // The password is sent under accountPwd and masked in the log; the reply is handled like
        // the other logins.
        callBack("user-account-login", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (result == null) {
                    completionHandler.completed(null, meta);
                    return;
                }

                UserInfo userInfo = UserInfo.transFormToUserInfo(result);
                completionHandler.completed(userInfo, meta);
            }
        });
    }

    /**
     * 账号注册
     *
     * @param completionHandler 注册回调
     */
    public static void accountRegister(String accountName, String accountPassword, String smsCode, final CompletionHandler<UserInfo> completionHandler) {
        Map data = new HashMap();
        data.put("accountName", accountName);
        data.put("accountPwd", accountPassword);
        data.put("smsCode", smsCode);

        LogUtils.d("AppSDK mobileLogin | accountName=" + accountName + " | accountPwd=*** | smsCode=***");

        // A successful registration replies with a user map just as a login does, so the caller
        // receives a UserInfo.
        callBack("user-account-register", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (result == null) {
                    completionHandler.completed(null, meta);
                    return;
                }

                UserInfo userInfo = UserInfo.transFormToUserInfo(result);
                completionHandler.completed(userInfo, meta);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param account  账号(手机号)
     * @param typeCode 验证码类型
     */
    public static void sendVerifyCode(String account, @VerifyCodeType String typeCode, final CompletionHandler<Void> completionHandler) {
        Map data = new HashMap();
        data.put("account", account);
        data.put("verifyCodeType", typeCode);

        LogUtils.d("AppSDK mobileLogin | account=" + account + " | verifyCodeType=" + typeCode);

        // The caller's handler goes straight to callBack and receives the reply's extra and meta
        // unchanged.
        callBack("user-send-verify-code", data, completionHandler);
    }

    /**
     * 重置密码
     *
     * @param oldPassword       旧密码
     * @param newPassword       新密码
     * @param completionHandler 回调
     */
    public static void resetAccountPassword(String oldPassword, String newPassword, final CompletionHandler<Void> completionHandler) {
        // Only the old and new passwords are sent; no account identifier is part of the data.
        Map data = new HashMap();
        data.put("oldPwd", oldPassword);
        data.put("newPwd", newPassword);

        LogUtils.d("AppSDK mobileLogin | oldPassword=*** | newPassword=***");

        callBack("user-account-reset-pwd", data, completionHandler);
    }

    /**
     * 向已发验证码的手机号重置密码
     *
     * @param account           帐号
     * @param verifyCode        验证码
     * @param newPassword       新密码
     * @param completionHandler 回调
     */
    public static void retrieveAccountPassword(String account, String verifyCode, String newPassword, final CompletionHandler<Void> completionHandler) {
        // Identifies the account by name and verification code instead of by the old password; all
        // three values go out as given.
        Map data = new HashMap();
        data.put("accountName", account);
        data.put("verifyCode", verifyCode);
        data.put("newPwd", newPassword);

        LogUtils.d("AppSDK mobileLogin | accountName=" + account + " | verifyCode=*** | newPassword=***");

        callBack("user-account-retri-pwd", data, completionHandler);
    }

    /**
     * 微信分享文本
     *
     * @param text              文本
     * @param scene             WXSceneSession = 0, WXSceneTimeline   = 1,
     * @param completionHandler 分享回调
     */
    public static void wechatTextShare(String text, int scene, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("text", text);
        // scene is forwarded as an int without any range check.
        data.put("scene", scene);

        LogUtils.d("AppSDK wechatTextShare | text=" + text + " |scene =" + scene);

        callBack("wx-share-text", data, completionHandler);
    }

    /**
     * 微信分享图片
     *
     * @param img               图片
     * @param scene             WXSceneSession = 0, WXSceneTimeline   = 1,
     * @param completionHandler 分享回调
     */
    public static void wechatImgShare(Bitmap img, int scene, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("bitmap", img);
        data.put("scene", scene);

        // Shares the wx-share-img action with wechatImgShareByBase64, sending "bitmap" instead of
        // "imgBase64". Because the action name is shared, a call of each kind cannot be pending at
        // the same time.
        callBack("wx-share-img", data, completionHandler);

    }

    /**
     * 微信分享base64图片
     *
     * @param imgBase64         以base64为内容的图片字符串
     * @param scene             WXSceneSession = 0, WXSceneTimeline   = 1,
     * @param completionHandler 分享回调
     */
    public static void wechatImgShareByBase64(String imgBase64, int scene, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("imgBase64", imgBase64);
        data.put("scene", scene);

        LogUtils.d("AppSDK wechatImgShareByBase64 | imgBase64=" + imgBase64 + " |scene =" + scene);

        callBack("wx-share-img", data, completionHandler);
    }

    /**
     * 根据图片路径微信分享图片
     *
     * @param imgPath           图片路径
     * @param scene             WXSceneSession = 0, WXSceneTimeline   = 1,
     * @param completionHandler 分享回调
     */
    public static void wechatImgPathShare(String imgPath, int scene, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("imgPath", imgPath);
        data.put("scene", scene);

        LogUtils.d("AppSDK wechatImgPathShare | imgPath=" + imgPath + " |scene =" + scene);

        // Uses its own wx-share-imgpath action, so it can run while a wx-share-img call is still
        // pending.
        callBack("wx-share-imgpath", data, completionHandler);
    }

    /**
     * 微信分享链接
     *
     * @param urlStr            链接
     * @param title             标题
     * @param description       描述
     * @param img               分享图片
     * @param scene             WXSceneSession = 0, WXSceneTimeline   = 1,
     * @param completionHandler 分享回调
     */
    public static void wechatUrlShare(String urlStr, String title, String description, Bitmap img, int scene, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("url", urlStr);
        data.put("title", title);
        data.put("description", description);
        data.put("bitmap", img);
        data.put("scene", scene);

        // The two wechatUrlShare overloads share wx-share-url and differ only in sending a Bitmap
        // under "bitmap" or a string under "imgBase64".
        callBack("wx-share-url", data, completionHandler);
    }

    public static void wechatUrlShare(String urlStr, String title, String description, String imgBase64, int scene, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("url", urlStr);
        data.put("title", title);
        data.put("description", description);
        data.put("imgBase64", imgBase64);
        data.put("scene", scene);

        LogUtils.d("AppSDK wechatUrlShare | url=" + urlStr + " |title =" + title + " |description=" + description + " |imgBase64 =" + imgBase64 + " |scene =" + scene);

        callBack("wx-share-url", data, completionHandler);
    }

    /**
     * 拉起小程序
     *
     * @param wechatID          拉起小程序的wechatID
     * @param path              拉起小程序页面的路径 例" pages/0/0 "
     * @param type              拉起小程序的类型
     * @param completionHandler 回调
     */
    public static void launchMiniProgram(String wechatID, String path, int type, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("wechatID", wechatID);
        data.put("path", path);
        data.put("type", type);

        LogUtils.d("AppSDK launchMiniProgram | wechatID=" + wechatID + " |path =" + path + " |type=" + type);

        // goWallTask and clickCrossAd also call this method, so all three compete for the single
        // pending slot of wx-jump-miniprogram.
        callBack("wx-jump-miniprogram", data, completionHandler);
    }

    /**
     * 初始化推送
     */
    public static boolean initPush() {
        LogUtils.d("AppSDK initPush ");

        // Returns GameSDK's own result directly; nothing goes through the action channel.
        return GameSDK.getInstance().initPush();
    }

    /**
     * 推送预设Tag
     */
    public static void setPushTags(String[] tags, final CompletionHandler<Void> completionHandler) {
        LogUtils.d("AppSDK setPushTags");

        // The handler may be null. On completion only the command's meta is passed on; a success
        // comes without a command.
        GameSDK.getInstance().setPushTags(tags, new ICallback() {
            @Override
            public void onCompleted(Object extra, Command meta) {
                if (completionHandler != null) {
                    completionHandler.completed(null, meta == null ? new Command.CommandMeta(0, "ok") : meta.meta);
                }
            }
        });
    }

    /**
     * 绑定推送别名
     *
     * @param nickname 别名
     */
    public static boolean bindPushAlias(String nickname) {
        LogUtils.d("AppSDK bindPushAlias | alias=" + nickname);

        return GameSDK.getInstance().bindPushAlias(nickname);
    }

    /**
     * 解除绑定推送别名
     *
     * @param nickname 别名
     */
    public static boolean unbindPushAlias(String nickname) {
        LogUtils.d("AppSDK unbindPushAlias | alias=" + nickname);

        return GameSDK.getInstance().unbindPushAlias(nickname);
    }

    /**
     * 注册穿透推送
     *
     * @param observer 处理推送回调
     */
    public static boolean registerGtPenetratePush(final IObserver<String> observer) {
        // Registers the observer with GameSDK directly rather than through callBack, so it is not
        // removed after a reply.
        return GameSDK.getInstance().registerPenetratePush(observer);
    }

    /**
     * 解除注册穿透推送
     */
    public static boolean unregisterPenetratePush() {
        return GameSDK.getInstance().unregisterPenetratePush();
    }


    /**
     * 展示插屏广告
     *
     * @param adStyle           广告样式模版
     * @param adSlotId          广告代码位ID
     * @param completionHandler 回调
     */
    public static void showNativeExpressAd(String adSlotId, Map<String, Number> adStyle, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK showNativeExpressAd | slotID=" + adSlotId);

        Map data = new HashMap();
        data.put("slotId", adSlotId);
        data.put("style", adStyle);

        // Always sends the gdt-native-express action, regardless of currentAdType.
        callBack("gdt-native-express", data, completionHandler);
    }

    /**
     * 关闭插屏广告
     */
    public static void hideNativeExpressAd() {
        LogUtils.d("AppSDK hideNativeExpressAd");

        // A null handler leaves no usable entry in mHandlerMap. Repeated hide calls are therefore
        // never rejected, and any reply to them is dropped.
        callBack("gdt-native-express-close", null, null);
    }

    /**
     * 展示原生模版视频广告
     *
     * @param adSlotId          广告代码位ID
     * @param completionHandler 回调
     * @param adStyle           广告样式模版
     */
    public static void showUnifiedVideoAd(String adSlotId, Map<String, Number> adStyle, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK showUnifiedVideoAd | slotID=" + adSlotId);

        Map data = new HashMap();
        data.put("slotId", adSlotId);
        data.put("style", adStyle);

        callBack("gdt-native-unified-video", data, completionHandler);
    }

    /**
     * 关闭原生视频广告
     */
    public static void hideUnifiedVideoAd() {
        LogUtils.d("AppSDK hideUnifiedVideoAd");

        callBack("gdt-native-unified-close-video", null, null);
    }

    /**
     * 展示自渲染广告
     *
     * @param adSlotId          广告代码位ID
     * @param interactionOption 插页选项
     * @param completionHandler 回调
     */
    public static void showInteractionAd(String adSlotId, AdInteractionOption interactionOption, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK showInteractionAd | slotID=" + adSlotId);

        // The action follows currentAdType. Without an option only slotId is sent, so mute and
        // isAutoPlay are absent from the data rather than false.
        String action = getShowInteractionAdActionByType(currentAdType);
        Map data = new HashMap();
        data.put("slotId", adSlotId);
        if (interactionOption != null) {
            data.put("mute", interactionOption.isMute);
            data.put("isAutoPlay", interactionOption.isAutoPlay);
        }

        callBack(action, data, completionHandler);
    }

    /**
     * 展示自渲染广告(无插页选项)
     */
    public static void showInteractionAd(String adSlotId, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK showInteractionAd | slotID=" + adSlotId);

        showInteractionAd(adSlotId, null, completionHandler);
    }

    /**
     * 展示插屏视频广告
     *
     * @param adSlotId          广告代码位ID
     * @param completionHandler 广告是否完整播完
     */
    public static void showFullVideoAd(String adSlotId, final CompletionHandler<Boolean> completionHandler) {
        LogUtils.d("AppSDK showFullVideoAd | slotID=" + adSlotId);

        Map data = new HashMap();
        data.put("slotId", adSlotId);

        // The loading overlay is shown before the request and hidden in its handler. callBack also
        // invokes that handler at once when it rejects a duplicate, so on that path the overlay
        // appears and disappears immediately. The action does not depend on currentAdType.
        showLoading();
        callBack("tt-ad-fullscreenvideo", data, new CompletionHandler<Map>() {

            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                hideLoading();
                // A reply without isPlayFinish counts as not finished (false), while a null reply
                // gives the caller null rather than false.
                completionHandler.completed(result == null ? null : (Boolean) result.getOrDefault("isPlayFinish", false), meta);

            }
        });
    }

    /**
     * 隐藏加载框
     */
    public static void hideLoading() {
        LogUtils.d("AppSDK hideLoading");

        GameSDK.getInstance().onMessage("hide_loading", null);
    }

    public static void showLoading() {
        LogUtils.d("AppSDK showLoading");

        // Paired with hideLoading around the full-screen video and reward video requests.
        GameSDK.getInstance().onMessage("show_loading", null);
    }

    /**
     * 显示横幅广告
     *
     * @param adStyle           广告样式模版
     * @param adSlotId          广告代码位ID
     * @param completionHandler 回调
     */
    public static void showBannerAd(String adSlotId, Map<String, Number> adStyle, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK showBannerAd | slotID=" + adSlotId);

        // The action follows currentAdType; 0, or any value outside 0..7, gives
        // "tt-ad-showbanner". adSize is always 2 and the style map is sent as given.
        String action = getShowBannerAdActionByType(currentAdType);

        Map data = new HashMap();
        data.put("slotId", adSlotId);
        data.put("style", adStyle);
        data.put("adSize", 2);

        callBack(action, data, completionHandler);
    }

    /**
     * 隐藏横幅广告
     *
     * @param completionHandler 回调
     */
    public static void hideBannerAd(final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK hideBannerAd");

        // The action is picked from the current type, so if initAd changes adType between show and
        // hide, the hide goes to a different network's action than the show did.
        String action = getHideBannerAdActionByType(currentAdType);

        callBack(action, null, completionHandler);
    }


    /**
     * 展示激励视频广告(有回调)
     *
     * @param adSlotId          广告代码位ID
     * @param completionHandler 回调
     */
    public static void showRewardVideoAd(String adSlotId, final CompletionHandler<Map> completionHandler) {
        LogUtils.d("AppSDK showRewardVideoAd | slotID=" + adSlotId);

        // The reply map is passed on untouched, null included, after the overlay is hidden.
        String type = getVideoAdActionByType(currentAdType);
        Map data = new HashMap();
        data.put("slotId", adSlotId);

        showLoading();
        callBack(type, data, new CompletionHandler<Map>() {

            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                hideLoading();

                completionHandler.completed(result, meta);
            }
        });
    }

    /**
     * 展示开屏广告
     *
     * @param adSlotId          广告代码位ID
     * @param completionHandler 回调
     */
    public static void showSplashAd(String adSlotId, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK showSplashAd | slotID=" + adSlotId);

        // Only types 0 and 1 have their own splash actions; any other type, for example 4, falls
        // back to "tt-ad-splash".
        String type = getShowSplashAdActionByType(currentAdType);
        Map data = new HashMap();
        data.put("slotId", adSlotId);

        callBack(type, data, completionHandler);
    }

    /**
     * 查询是否拥有历史记录
     */
    public static boolean isHaveRecord() {
        Object object = GameSDK.getInstance().onSyncMessage("check_device_records", null);
        // Any non-Boolean answer, null included, is treated as no record.
        if (object instanceof Boolean) {

            LogUtils.d("AppSDK isHaveRecord | isHaveRecord =" + object);

            return (Boolean) object;
        }

        LogUtils.d("AppSDK isHaveRecord | isHaveRecord =false");
        return false;
    }

    /**
     * 获取微信安装情况
     */
    public static boolean isWxAppInstalled() {
        Log.d("TAG", "微信安装检测");
        // Any non-Boolean answer counts as not installed; a Boolean answer is returned as it is.
        Object object = GameSDK.getInstance().onSyncMessage("wx-isinstalled", null);
        if (object instanceof Boolean) {
            LogUtils.d("AppSDK isWxAppInstalled | 安装");
            Log.d("TAG", "微信安装");
            return (Boolean) object;
        }
        LogUtils.d("AppSDK isWxAppInstalled | 未安装");
        Log.d("TAG", "微信未安装");
        return false;
    }

    /**
     * 清除用户数据
     */
    public static void clearUserData() {
        LogUtils.d("AppSDK clearUserData ");

        GameSDK.getInstance().clearUserData();
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        LogUtils.d("AppSDK getUserInfo");

        Object object = GameSDK.getInstance().onSyncMessage("user-getuserinfo", null);
        // Anything other than a UserInfo answer, null included, gives null.
        if (object instanceof UserInfo) {
            return (UserInfo) object;
        }
        return null;
    }

    /**
     * 订阅实名回调
     */
    public static void setRealNameAuthListener(RealNameAuthListener realNameAuthListener) {
        LogUtils.d("AppSDK setRealNameAuthListener ");

        Map data = new HashMap();
        data.put("listener", realNameAuthListener);

        // The listener travels inside the data map of a synchronous message, not through
        // mHandlerMap, so no reply removes it.
        GameSDK.getInstance().onSyncMessage("real_set_listener", data);
    }

    /**
     * 获取IMEI
     */
    @Nullable
    public static String getIMEI() {
        Object object = GameSDK.getInstance().onSyncMessage("user-getIMEI", null);
        // Falls back to an empty string, not null, when no String comes back.
        if (object instanceof String) {
            LogUtils.d("AppSDK getIMEI | imei=" + object);

            return (String) object;
        }
        LogUtils.d("AppSDK getIMEI | imei=null");

        return "";
    }

    /**
     * @param sex         玩家性别
     * @param serverId    游戏服务器id
     */
    public static void setWallLogined(int sex, String serverId) {
        LogUtils.d("AppSDK setWallLogined |gameServerId=" + serverId + " | sex=" + sex);

        Map data = new HashMap();
        // sex is sent as an Integer here, whereas createCrossAd sends it as a String.
        data.put("sex", sex);
        data.put("gameServerId", serverId);

        GameSDK.getInstance().onMessage("wall-logined", data);
    }

    public static void getWallTasks(final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK getWallTasks ");

        callBack("wall-get-tasks", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                // Success is judged by meta.errCode rather than by a non-null reply, and any reply
                // data is withheld from the caller on error.
                if (meta.errCode == 0) {
                    completionHandler.completed(result, meta);
                } else {
                    completionHandler.completed(null, meta);
                }
            }
        });
    }

    public static void checkWallTaskStatus(CompletionHandler completionHandler) {
        LogUtils.d("AppSDK checkWallTaskStatus");

        // The caller's handler receives the reply as it arrives, with no conversion.
        callBack("wall-check-task", null, completionHandler);
    }

    public static void logOpenWallTaskPanel() {
        LogUtils.d("AppSDK logOpenWallTaskPanel");

        GameSDK.getInstance().onMessage("wall-open-log", null);
    }

    public static void goWallTask(String taskId, String channel, String origChannel, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK goWallTask |taskId=" + taskId + " | channel=" + channel + " | origChannel=" + origChannel);

        Map data = new HashMap();
        data.put("taskId", taskId);
        data.put("channel", channel);
        data.put("origChannel", origChannel);

        // On success the reply chooses the route. A non-empty appUrl sends the whole reply to
        // wall-app-download; otherwise launchMiniProgram opens the target named by the reply's
        // wechatId, path and envVersion. Either way, a wall-jump-result message records the second
        // step's outcome, and the caller gets null data with that step's meta.
        callBack("wall-go-task", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (meta.errCode == 0) {
                    // A reply with no appUrl, or with an empty one, takes the mini program route.
                    String appUrl = result.containsKey("appUrl") ? (String) result.get("appUrl") : null;
                    boolean isAppUrl = !TextUtils.isEmpty(appUrl);
                    if (isAppUrl) {
                        callBack("wall-app-download", result, new CompletionHandler<Map>() {
                            @Override
                            public void completed(Map ext, Command.CommandMeta call) {
                                Map wallJumpResult = new HashMap();
                                // errCode 0 becomes result 1 and any other code becomes 0; the
                                // step's reply data is reported under go_task.
                                wallJumpResult.put("result", call.errCode == 0 ? 1 : 0);
                                wallJumpResult.put("go_task", ext);
                                GameSDK.getInstance().onMessage("wall-jump-result", wallJumpResult);
                                completionHandler.completed(null, call);
                            }
                        });
                    } else {

                        // Missing wechatId and path become null, and a missing envVersion becomes
                        // 0.
                        launchMiniProgram(SafeMap.transformTo(result, "wechatId", null), SafeMap.transformTo(result, "path", null), SafeMap.transformTo(result, "envVersion", 0), new CompletionHandler() {
                            @Override
                            public void completed(Object launchResult, Command.CommandMeta launchMeta) {
                                Map wallJumpResult = new HashMap();
                                wallJumpResult.put("result", launchMeta.errCode == 0 ? 1 : 0);
                                wallJumpResult.put("go_task", launchResult);
                                GameSDK.getInstance().onMessage("wall-jump-result", wallJumpResult);
                                completionHandler.completed(null, launchMeta);
                            }
                        });
                    }
                } else {
                    completionHandler.completed(null, meta);
                }
            }
        });
    }

    public static void getWallAward(String taskId, CompletionHandler completionHandler) {
        LogUtils.d("AppSDK getWallAward | taskId=" + taskId);

        Map data = new HashMap();
        data.put("taskId", taskId);

        callBack("wall-get-award", data, completionHandler);
    }

    /**
     * 实名认证
     *
     * @param realName 真实姓名
     * @param idCard   身份证
     */
    public static void bindUserRealNameAuth(String realName, String idCard, final CompletionHandler<Boolean> completionHandler) {
        LogUtils.d("AppSDK bindUserRealNameAuth | name=" + realName + " | idCard =" + idCard);

        Map data = new HashMap();
        data.put("name", realName);
        data.put("idCard", idCard);

        // The caller receives only the isRealNameAuthed flag from the reply, with false as the
        // default when the key is absent.
        callBack("real_name_save", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                completionHandler.completed(SafeMap.transformTo(result, "isRealNameAuthed", false), meta);
            }
        });
    }

    /**
     * 检查实名认证情况
     *
     * @param completionHandler 是否已实名
     */
    public static void checkUserRealNameAuth(final CompletionHandler<Boolean> completionHandler) {
        LogUtils.d("AppSDK checkUserRealNameAuth");

        // When getUserInfo returns null, the check is still sent, with an empty uniqueId.
        final UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
           Log.d("TAG","uniqueId = " + userInfo.uniqueId);
        } else {
            Log.d("TAG","UserInfo is null");

        }

        Map data = new HashMap();
        data.put("uniqueId", userInfo == null ? "" : userInfo.uniqueId);

        callBack("real_name_check", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                // Reads isRealName, a different key from the isRealNameAuthed used by the save and
                // show actions.
                completionHandler.completed(SafeMap.transformTo(result, "isRealName", false), meta);

            }
        });
    }

    /**
     * 实名认证检查
     */
    public static boolean isNeedRealNameAuth() {
        LogUtils.d("AppSDK isNeedRealNameAuth");

        Object result = GameSDK.getInstance().onSyncMessage("real_name_is_need", null);
        // Any non-Boolean answer means no check is needed.
        if (result instanceof Boolean) {
            return (Boolean) result;
        }

        return false;
    }

    /**
     * 调起实名认证面板
     */
    public static void tryStartRealNameAuth() {
        LogUtils.d("AppSDK tryStartRealNameAuth");

        // Goes through callBack with a null handler, so the outcome is not reported back and
        // repeated calls are never rejected.
        callBack("real_name_start_auth", null, null);
    }

    /**
     * 调起实名认证窗口
     *
     * @param completionHandler 是否认证完成
     */
    public static void showRealNameView(final CompletionHandler<Boolean> completionHandler) {
        LogUtils.d("AppSDK showRealNameView");

        UserInfo userInfo = getUserInfo();
        Map data = new HashMap();
        // As in checkUserRealNameAuth, a missing user is sent as an empty uniqueId; the caller
        // gets the isRealNameAuthed flag, false when absent.
        data.put("uniqueId", userInfo == null ? "" : userInfo.uniqueId);

        callBack("real_name_show_auth", data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                completionHandler.completed(SafeMap.transformTo(result, "isRealNameAuthed", false), meta);
            }
        });
    }

    /**
     * 添加灌包推荐位
     *
     * @param adsId             推荐位广告ID
     * @param sex               玩家性别
     * @param channel           渠道
     * @param origChannel       原始渠道
     * @param completionHandler 错误排查可输出
     */
    public static void createCrossAd(String adsId, int sex, @Nullable String channel, @Nullable String origChannel,
                                     final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK createCrossAd |adsId=" + adsId + "|sex=" + sex + "|channel=" + channel + "|origChannel=" + origChannel);

        Map data = new HashMap();
        data.put("adsId", adsId);
        // sex is turned into a string, so 1 becomes "1". channel and origChannel are added only
        // when non-null, so a missing one is an absent key rather than a null value.
        data.put("sex", String.valueOf(sex));

        if (channel != null) {
            data.put("channel", channel);
        }
        if (origChannel != null) {
            data.put("origChannel", origChannel);
        }

        callBack("cross-create-ads", data, completionHandler);
    }

    /**
     * 销毁灌包推荐位
     *
     * @param adsId 推荐位广告ID
     */
    public static void destroyCrossAd(String adsId) {
        LogUtils.d("AppSDK destroyCrossAd |adsId=" + adsId);

        Map data = new HashMap();
        // After creation, every cross-ad call identifies the ad under actionUniqueId, while
        // createCrossAd itself sends it as adsId.
        data.put("actionUniqueId", adsId);

        callBack("cross-destroy", data, null);
    }

    /**
     * 开启计时器
     *
     * @param adsId 推荐位广告ID
     */
    public static void startTimerAd(String adsId) {
        LogUtils.d("AppSDK startTimerAd |adsId=" + adsId);

        Map data = new HashMap();
        data.put("actionUniqueId", adsId);
        // The timer start and stop calls are plain messages with no reply and no pending entry.
        GameSDK.getInstance().onMessage("cross-start-timer-ad", data);
    }

    /**
     * 计时器停止计时
     *
     * @param adsId 推荐位广告ID
     */
    public static void stopTimerAd(String adsId) {
        LogUtils.d("AppSDK stopTimerAd |adsId=" + adsId);

        Map data = new HashMap();
        data.put("actionUniqueId", adsId);
        GameSDK.getInstance().onMessage("cross-stop-timer-ad", data);
    }

    /**
     * 切换账号
     *
     * @param userUniqueId      切换账号信息
     * @param completionHandler 切换回调
     */
    public static void switchUser(String userUniqueId, final CompletionHandler<Void> completionHandler) {
        Map data = new HashMap();
        data.put("uniqueId", userUniqueId);

        LogUtils.d("AppSDK mobileLogin | uniqueId=" + userUniqueId);

        // Any reply data is dropped; the caller learns only the meta.
        callBack("switch-user", data, new CompletionHandler<Object>() {
            @Override
            public void completed(Object result, Command.CommandMeta meta) {
                completionHandler.completed(null, meta);
            }
        });
    }

    /**
     * 点击卡片
     *
     * @param prId              渠道唯一标识
     * @param adsId    点击adsID
     * @param completionHandler 点击回调
     */
    public static void clickCrossAd(String prId, String adsId, final CompletionHandler completionHandler) {
        LogUtils.d("AppSDK clickCrossAd |prId=" + prId + " |adsId=" + adsId);

        Map map = new HashMap();
        map.put("prId", prId);
        map.put("actionUniqueId", adsId);
        // Takes the same two routes as goWallTask, but the cross-jump-result message carries the
        // caller's prId instead of the second step's payload.
        callBack("cross-jump", map, new CompletionHandler<Map>() {
            @Override
            public void completed(Map result, Command.CommandMeta meta) {
                if (meta.errCode == 0) {
                    String appUrl = result.containsKey("appUrl") ? (String) result.get("appUrl") : null;
                    boolean isAppUrl = !TextUtils.isEmpty(appUrl);
                    if (isAppUrl) {
                        callBack("cross-app-download", result, new CompletionHandler<Map>() {
                            @Override
                            public void completed(Map ext, Command.CommandMeta call) {
                                Map jumpResult = new HashMap();
                                jumpResult.put("result", call.errCode == 0 ? 1 : 0);
                                jumpResult.put("prId", prId);
                                GameSDK.getInstance().onMessage("cross-jump-result", jumpResult);
                                completionHandler.completed(null, call);
                            }
                        });
                    } else {

                        launchMiniProgram(SafeMap.transformTo(result, "wechatId", null), SafeMap.transformTo(result, "path", null), SafeMap.transformTo(result, "envVersion", 0), new CompletionHandler() {
                            @Override
                            public void completed(Object launchResult, Command.CommandMeta launchMeta) {
                                Map jumpResult = new HashMap();
                                jumpResult.put("result", launchMeta.errCode == 0 ? 1 : 0);
                                jumpResult.put("prId", prId);
                                GameSDK.getInstance().onMessage("cross-jump-result", jumpResult);
                                completionHandler.completed(null, launchMeta);
                            }
                        });
                    }
                } else {
                    completionHandler.completed(null, meta);
                }
            }
        });
    }

    /**
     * 推荐位展示打点
     *
     * @param adsId 推荐位广告ID
     */
    public static void logShowDrawerAd(String adsId) {
        LogUtils.d("AppSDK logShowDrawerAd |adsId=" + adsId);

        // Any exception while sending the display log is swallowed, so this call never throws to
        // the game.
        try {
            Map map = new HashMap();
            map.put("actionUniqueId", adsId);
            GameSDK.getInstance().onMessage("cross-log", map);
        } catch (Exception e) {

        }
    }

    /**
     * 重置灌包广告
     *
     * @param adsId 推荐位广告标识
     */
    public static void resetCrossAd(String adsId) {
        LogUtils.d("AppSDK resetCrossAd |adsId=" + adsId);

        Map map = new HashMap();
        map.put("actionUniqueId", adsId);
        GameSDK.getInstance().onMessage("cross-reset", map);
    }

    /**
     * 解绑注册唯一码变化监听
     *
     * @param adsId 灌包广告ID
     */
    public static void unregisterAdChanged(String adsId) {
        LogUtils.d("AppSDK unregisterAdChanged |adsId=" + adsId);

        Map map = new HashMap();
        map.put("actionUniqueId", adsId);

        // Counterpart of registerAdChanged, keyed by the same actionUniqueId and sent on the
        // synchronous path.
        GameSDK.getInstance().onSyncMessage("cross-unbind-ad-changed", map);
    }

    /**
     * 注册唯一码变化监听
     *
     * @param adsId             灌包广告ID
     * @param observer 广告回调
     */
    public static void registerAdChanged(String adsId, IObserver observer) {
        LogUtils.d("AppSDK registerAdChanged |adsId=" + adsId);

        Map map = new HashMap();
        map.put("actionUniqueId", adsId);
        map.put("observer", observer);

        // The observer is handed over in the data map of a synchronous message and is never stored
        // in mHandlerMap.
        GameSDK.getInstance().onSyncMessage("cross-ad-changed", map);
    }

    private static void createOrder(Map data, CompletionHandler completionHandler) {
        // Both pay flows create orders through this one app-pay action. While one order request is
        // pending, a second wxPay or aliPay gets the 1001 rejection.
        callBack("app-pay", data, completionHandler);
    }

    /**
     * Holds the two values sent with app-pay; transform builds one from JSON text.
     */
    public static class PayData {
        /**
         * 商品ID
         */
        public String goodsId;

        /**
         * 透传信息
         */
        public String ext;

        public static PayData transform(String payData) {
            try {
                // Any exception, such as text that is not a JSON object, makes transform return
                // null. Missing keys take the null default passed to SafeMap.
                Map map = JsonHelper.toMap(new JSONObject(payData));
                PayData data = new PayData();
                data.ext = SafeMap.transformTo(map, "ext", null);
                data.goodsId = SafeMap.transformTo(map, "goodsId", null);
                return data;
            } catch (Exception e) {
            }

            return null;
        }
    }

    public static void wxPay(String payDataJson, final CompletionHandler<Map<String, Object>> completionHandler) {
        LogUtils.d("AppSDK wxPay | payDataJSON=" + payDataJson);

        AppSDK.PayData payData = AppSDK.PayData.transform(payDataJson);
        // A null PayData means the JSON could not be read. The caller gets META_CODE_PARAMS_ERROR
        // at once and no order is created.
        if (payData == null) {
            Command.CommandMeta commandMeta = new Command.CommandMeta();
            commandMeta.errCode = META_CODE_PARAMS_ERROR;
            commandMeta.errMsg = "payData format invalid";
            completionHandler.completed(null, commandMeta);
            return;
        }

        wxPay(payData, completionHandler);
    }

    public static void aliPay(String payDataJson, final CompletionHandler<Map<String, Object>> completionHandler) {
        LogUtils.d("AppSDK aliPay | payDataJSON=" + payDataJson);

        // Same rejection path as wxPay(String) before handing over to the PayData overload.
        AppSDK.PayData payData = AppSDK.PayData.transform(payDataJson);
        if (payData == null) {
            Command.CommandMeta commandMeta = new Command.CommandMeta();
            commandMeta.errCode = META_CODE_PARAMS_ERROR;
            commandMeta.errMsg = "payData format invalid";
            completionHandler.completed(null, commandMeta);
            return;
        }

        aliPay(payData, completionHandler);
    }


    /**
     * Chains three actions. app-pay creates the order, and wx-pay runs the payment with the
     * order's wxPayInfo sub-map. Then order-status is queried with the full order reply, and its
     * result and meta go straight to the caller.
     */
    public static void wxPay(PayData payData, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("goodsId", payData.goodsId);
        data.put("ext", payData.ext);

        data.put("payType", "wxPay");

        LogUtils.d("AppSDK wxPay | goodsId=" + payData.goodsId + " |ext =" + payData.ext + " |payType=wxPay");

        createOrder(data, new CompletionHandler<Map>() {
            @Override

            public void completed(Map orderInfo, Command.CommandMeta meta) {
                Log.d(TAG, "payCompletionHandler " + orderInfo + " : " + meta);
                if (orderInfo == null) {
                    completionHandler.completed(null, meta);
                    return;
                }

                // A missing wxPayInfo becomes an empty map, so wx-pay is still sent.
                Map wxPayInfo = SafeMap.transformTo(orderInfo, "wxPayInfo", new HashMap());
                callBack("wx-pay", wxPayInfo, new CompletionHandler<Map>() {
                    @Override
                    public void completed(Map payResult, Command.CommandMeta payMeta) {
                        Log.d(TAG, "checkCompletionHandler " + payResult + " : " + payMeta);
                        // The status query runs when payMeta is null, its errCode is 0, or its
                        // errCode is META_CODE_WX_PAY_NEED_CHECK. Any other code ends the flow
                        // with null data and that meta.
                        if ((payMeta != null) && (payMeta.errCode != 0 && payMeta.errCode != META_CODE_WX_PAY_NEED_CHECK)) {
                            completionHandler.completed(null, payMeta);
                        } else {
                            // The query data is the original order reply, not the payment reply.
                            callBack("order-status", orderInfo, completionHandler);
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows the same chain as wxPay, with two differences. The order's aliPayInfo string is
     * wrapped as orderInfo, and only a null meta or errCode 0 proceeds to order-status.
     */
    public static void aliPay(PayData payData, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("goodsId", payData.goodsId);
        data.put("ext", payData.ext);
        data.put("payType", "aliPay");

        createOrder(data, new CompletionHandler<Map>() {
            @Override
            public void completed(Map orderMsg, Command.CommandMeta meta) {
                LogUtils.d("payCompletionHandler " + orderMsg + " : " + meta);

                if (orderMsg == null) {
                    completionHandler.completed(null, meta);
                    return;
                }
                // A missing aliPayInfo is sent as a null orderInfo rather than stopping the flow.
                String aliPayInfo = SafeMap.transformTo(orderMsg, "aliPayInfo", null);

                Map orderData = new HashMap();
                orderData.put("orderInfo", aliPayInfo);

                callBack("ali-pay", orderData, new CompletionHandler<Map>() {
                    @Override
                    public void completed(Map payResult, Command.CommandMeta payMeta) {
                        Log.d(TAG, "checkCompletionHandler " + payResult + " : " + payMeta);
                        if ((payMeta != null) && (payMeta.errCode != 0)) {
                            completionHandler.completed(null, payMeta);
                        } else {
                            callBack("order-status", orderMsg, completionHandler);
                        }
                    }
                });
            }
        });
    }

    public static void trackRegister(UserTrackData userTrackData) {
        // The register and login track calls build the same data through getTrackData and differ
        // only in the action.
        Map data = getTrackData(userTrackData);
        GameSDK.getInstance().onMessage("tt-track-register", data);
    }

    public static void trackLogin(UserTrackData userTrackData) {
        Map data = getTrackData(userTrackData);
        GameSDK.getInstance().onMessage("tt-track-login", data);
    }

    public static void trackPurchase(PurchaseTrackData purchaseTrackData) {
        Map data = new HashMap();
        // Sends the purchase fields as given; unlike the user track calls, it does not consult
        // getUserInfo.
        data.put("contentType", purchaseTrackData.contentType);
        data.put("contentName", purchaseTrackData.contentName);
        data.put("contentID", purchaseTrackData.contentID);
        data.put("contentNumber", purchaseTrackData.contentNumber);
        data.put("amount", purchaseTrackData.amount);

        GameSDK.getInstance().onMessage("tt-track-purchase", data);
    }

    /**
     * 创建Track 获取Data
     */
    private static Map getTrackData(UserTrackData userTrackData) {
        // Starts from the current user's uniqueId and loginPlatform, or empty strings when there
        // is no user. Non-empty values in userTrackData then override each one. For example, user
        // "u1" with loginPlatform "wx", tracked with method "phone" and no uniqueId, gives
        // uniqueId "u1" and method "phone".
        Map data = new HashMap();

        UserInfo userInfo = getUserInfo();
        String finalUniqueId = userInfo != null ? userInfo.uniqueId : "";
        String finalMethod = userInfo != null ? userInfo.loginPlatform : "";

        String trackUniqueId = userTrackData.uniqueId;
        if (!TextUtils.isEmpty(trackUniqueId)) {
            finalUniqueId = trackUniqueId;
        }

        String trackMethod = userTrackData.method;
        if (!TextUtils.isEmpty(trackMethod)) {
            finalMethod = trackMethod;
        }

        data.put("uniqueId", finalUniqueId);
        data.put("method", finalMethod);

        return data;
    }

    /**
     * 获取友盟设备信息
     */
    public static void getUMengDeviceInfo(final CompletionHandler<Map> completionHandler) {
        LogUtils.d("AppSDK getUMengDeviceInfo");

        // The caller's handler receives the device info reply unchanged.
        callBack("umeng-get-device", null, completionHandler);
    }

    /**
     * U-Meng 事件
     */
    public static void umengEvent(String eventID, Map param, int number, final CompletionHandler<Void> completionHandler) {
        Map data = new HashMap();
        data.put("eventId", eventID);
        data.put("attributes",param);
        // A negative number means no duration and is sent as null; for example, -1 gives null and
        // 30 gives 30.
        data.put("duration", number < 0 ? null : number);

        LogUtils.d("AppSDK initUMeng | eventID=" + eventID + " | duration=" + number);

        callBack("umeng-event", data, completionHandler);
    }

    public static void tryWriteSdcard() {
        LogUtils.d("AppSDK tryWriteSdcard");

        GameSDK.getInstance().tryWriteSdcard();
    }

    public static void reportLog(HTLog log) {
        LogUtils.d("AppSDK reportLog");
        // Wraps the single log in a one-element list so both report paths send the same
        // htlog-report shape.
        List<HTLog> logs = new ArrayList<>();
        logs.add(log);
        reportLogs(logs);
    }

    public static void reportLogs(List<HTLog> logs) {
        LogUtils.d("AppSDK reportLog");
        Map<String, Object> data = new HashMap<>();
        data.put("logs", logs);

        GameSDK.getInstance().onMessage("htlog-report", data);
    }

    static private String getShowBannerAdActionByType(int type) {
        LogUtils.d("AppSDK getShowBannerAdActionByType | adType=" + type);

        // Covers the same eight types as initAd; any other value falls back to the type-0 banner
        // action.
        String action = "";

        switch (type) {
            case 0:
                action = "tt-ad-showbanner";
                break;
            case 1:
                action = "gdt-showbanner";
                break;
            case 2:
                action = "xiaomi-showbanner";
                break;
            case 3:
                action = "vivo-showbanner";
                break;
            case 4:
                action = "4399-ad-showbanner";
                break;
            case 5:
                action = "oppo-showbanner";
                break;
            case 6:
                action = "google-showbanner";
                break;
            case 7:
                action = "applovin-showbanner";
                break;
            default:
                action = "tt-ad-showbanner";
                break;
        }
        return action;
    }

    static private String getShowSplashAdActionByType(int type) {
        LogUtils.d("AppSDK getShowSplashAdActionByType | adType=" + type);

        String action = "";

        switch (type) {
            case 0:
                action = "tt-ad-splash";
                break;
            case 1:
                action = "gdt-splash-ad";
                break;
            default:
                action = "tt-ad-splash";
                break;
        }
        return action;
    }

    /**
     * Covers the same eight types as initAd; unknown types fall back to "tt-ad-rewardedvideo".
     */
    static private String getVideoAdActionByType(int type) {
        LogUtils.d("AppSDK getVideoAdActionByType | adType=" + type);

        String action = "";

        switch (type) {
            case 0:
                action = "tt-ad-rewardedvideo";
                break;
            case 1:
                action = "gdt-rewardedvideo";
                break;
            case 2:
                action = "xiaomi-rewardedvideo";
                break;
            case 3:
                action = "vivo-rewardedvideo";
                break;
            case 4:
                action = "4399-ad-rewardedvideo";
                break;
            case 5:
                action = "oppo-rewardedvideo";
                break;
            case 6:
                action = "google-rewardedvideo";
                break;
            case 7:
                action = "applovin-rewardedvideo";
                break;
            default:
                action = "tt-ad-rewardedvideo";
                break;
        }
        return action;
    }

    static private String getHideBannerAdActionByType(int type) {
        LogUtils.d("AppSDK getHideBannerAdActionByType | adType=" + type);

        // Mirrors getShowBannerAdActionByType type for type, so a hide reaches the same network as
        // a show made under the same adType.
        String action = "";
        switch (type) {
            case 0:
                action = "tt-ad-hidebanner";
                break;
            case 1:
                action = "gdt-hidebanner";
                break;
            case 2:
                action = "xiaomi-hidebanner";
                break;
            case 3:
                action = "vivo-hidebanner";
                break;
            case 4:
                action = "4399-ad-hidebanner";
                break;
            case 5:
                action = "oppo-hidebanner";
                break;
            case 6:
                action = "google-hidebanner";
                break;
            case 7:
                action = "applovin-hidebanner";
                break;
            default:
                action = "tt-ad-hidebanner";
                break;
        }
        return action;
    }

    static private String getShowInteractionAdActionByType(int type) {
        LogUtils.d("AppSDK getShowInteractionAdActionByType | adType=" + type);

        // Action names follow a different pattern for each type; unknown types fall back to
        // "tt-ad-interaction".
        String action = "";
        switch (type) {
            case 0:
                action = "tt-ad-interaction";
                break;
            case 1:
                action = "gdt-show-interaction";
                break;
            case 2:
                action = "xiaomi-show-interaction";
                break;
            case 3:
                action = "vivo-show-interaction";
                break;
            case 4:
                action = "4399-ad-interaction";
                break;
            case 5:
                action = "oppo-ad-interaction";
                break;
            case 6:
                action = "google-ad-interaction";
                break;
            case 7:
                action = "applovin-ad-interaction";
                break;
            default:
                action = "tt-ad-interaction";
                break;
        }
        return action;
    }

    ///注册回调
    static private <T> void callBack(final String action, @Nullable final Map extra, final CompletionHandler<T> completionHandler) {
        LogUtils.d("AppSDK callBack | action=" + action);

        // Only one request per action may wait for a reply. If a non-null handler is already
        // stored, the new caller gets an immediate errCode 1001 meta and nothing is sent. The
        // entry is removed only after the stored handler has run, so a handler that resends its
        // own action from inside completed is rejected this way.
        if (mHandlerMap.get(action) == null) {
            mHandlerMap.put(action, completionHandler);

            if (GameSDK.getInstance() == null) LogUtils.d("Instance is null");
            if (action == null) LogUtils.d("Action is null");
            if (extra == null) LogUtils.d("extra is null");

            GameSDK.getInstance().onMessage(action, extra);
        } else {
            Command.CommandMeta commandMeta = new Command.CommandMeta();
            commandMeta.errCode = 1001;
            commandMeta.errMsg = "上次回调未完成！";
            // The rejection is delivered synchronously, inside callBack, through the new caller's
            // own handler.
            completionHandler.completed(null, commandMeta);
        }
    }

    public static void registerGameHandler() {
        // Every message GameSDK passes to this handler is read as JSON for a Command holding
        // action, extra and meta.
        GameSDK.getInstance().registerHandler(new GameSDKHandler() {
            @Override
            public void sendMsg(String message) {
                Log.d(TAG, "JS s sendMsg" + message);

                ObjectMapper mapper = new ObjectMapper();
                try {
                    Command command = mapper.readValue(message, Command.class);

                    // The lookup uses only the reply's action, so a reply completes whichever
                    // request with that action is pending.
                    CompletionHandler completionHandler = mHandlerMap.get(command.action);
                    if (completionHandler != null) {
                        try {
                            // Throwables from the caller's handler are printed and swallowed, so
                            // the entry is still removed and the message is still forwarded.
                            completionHandler.completed(command.extra, command.meta);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    // 广告变化监听需长期保留
                    if (!"cross-ad-changed".equals(command.action)) {
                        // Removing the entry frees the action for the next callBack with that
                        // name.
                        mHandlerMap.remove(command.action);
                    }
                } catch (IOException e) {
                    // A message that does not parse as a Command is printed and leaves mHandlerMap
                    // unchanged, so a request waiting on that action stays pending and later calls
                    // with it get 1001.
                    e.printStackTrace();
                }

                // Every message, parsed or not, is then forwarded raw to the handler GameSDK
                // currently exposes, if there is one.
                if (GameSDK.getInstance().getGameSDKHandler() != null) {
                    GameSDK.getInstance().getGameSDKHandler().sendMsg(message);
                }
            }
        });
    }

    /**
     * Activity交互
     */
    public static void resume(Activity activity) {
        // The resume, pause, unbind and back-press calls do nothing when GameSDK has no instance.
        if (GameSDK.getInstance() != null) {
        LogUtils.d("AppSDK resume");

            GameSDK.getInstance().onResumeActivity(activity);
        }
    }

    public static void pause(Activity activity) {
        if (GameSDK.getInstance() != null) {
        LogUtils.d("AppSDK pause");

            GameSDK.getInstance().onPauseActivity(activity);
        }
    }

    public static void unbindActivity() {
        if (GameSDK.getInstance() != null) {
        LogUtils.d("AppSDK unbindActivity");

            GameSDK.getInstance().unbindActivity();
        }
    }

    //    提供回调
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("AppSDK onActivityResult | requestCode =" + requestCode + " | resultCode=" + resultCode);

        // Forwards the request code, result code and intent to GameSDK unchanged.
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed(BackPressedSink sink) {
        if (GameSDK.getInstance() != null) {
            GameSDK.getInstance().onBackPressed(sink);
        }
    }

    public static Object convertToJavaObject(String jsonString, String className) {
        try {
            LogUtils.d(TAG, "json=" + jsonString + "  className=" + className);

            // className must be a fully qualified name that Class.forName can load. A missing
            // class, or JSON that does not fit it, is printed, and the method returns null.
            Class clazz = Class.forName(className);
            ObjectMapper om = new ObjectMapper();
            return om.readValue(jsonString, clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String convertToJSON(Object o) {
        // Null input and any serialization failure both give null, so the return value alone does
        // not tell them apart.
        if (o == null) return null;

        try {
            ObjectMapper om = new ObjectMapper();
            String json = om.writeValueAsString(o);
            LogUtils.d(TAG, "obj=" + o.getClass() + " json=" + json);

            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
