/*
 * Enforces play-time rules for minors and handles real-name verification commands for a game SDK
 * plugin. Commands arrive through digest and syncDigest and are routed to handlers. Login events
 * from the event bus reach onEvent, which stores the real-name flag and then either starts time
 * tracking or opens the real-name view. Tracking runs on a main-looper Handler that reruns
 * startCheckLive each interval; each run reschedules itself and calls saveLiveTime, which adds to
 * the stored daily online time and raises warnings. register must run before tracking and
 * bindActivity before any view or dialog, because they supply the handler, storage, limits and
 * activity.
 */
package com.lanbero.gamesdk.plugin.recordlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.IHttpHelper;
import com.lanbero.gamesdk.common.RealNameAuthListener;
import com.lanbero.gamesdk.common.StorageHelper;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.foundation.EventBus;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.DeviceUtils;
import com.lanbero.gamesdk.common.utils.HostUtils;
import com.lanbero.gamesdk.common.utils.HttpHandler;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;
import static com.lanbero.gamesdk.common.Consts.META_CODE_IDCARD_FORMAT_ERROR;
import static com.lanbero.gamesdk.common.Consts.META_CODE_UNIQUE_ID_EMPTY;

/**
 * Plugs into the SDK command pipeline as a processor and listens to login events; all timing state
 * lives in instance fields shared by the UI-thread callbacks and the handler task.
 */
public class RecordLoginProcessor extends BaseCommandProcessor implements EventBus.EventBusObserver<Map> {

    /**
     * Milliseconds between tracking runs, set in register: 60000 when config.env is 0, otherwise
     * 20000.
     */
    private int mCheckInterval;
    private static final String TAG = "RecordLogin";
    private static final String STORAGE_KEY_OPEN_REAL_NAME_AUTH = "real_name_auth";
    private static final String STORAGE_KEY_USER_BIRTHDAY = "real_name_user_birthday_%s";
    private Handler mHandler;
    private Runnable mRunnable;
    private RealNameAuthListener mListener;
    /**
     * An empty value means no user is tracked, so checkAge and the lifecycle hooks skip tracking.
     */
    private String mUniqueId = "";
    /**
     * 0 is the starting value and is read as an unknown age; startCheckLive and saveLiveTime apply
     * the visitor rule only in that case.
     */
    private int mPlayerAge = 0;

    private static int CHILD_AGE = 8;
    private static int ADULT_AGE = 18;
    private static int CHECK_TIME_LATEST = 22;
    private static int CHECK_TIME_EARLIEST = 8;
    private static int CHECK_INTERVAL = 60 * 1000;
    private static int CHECK_INTERVAL_DEBUG = 20 * 1000;
    /**
     * Limits are in hours and are compared as milliseconds after multiplying by 60*60*1000, so 1.5
     * becomes 5,400,000 ms.
     */
    private static float MAX_ONLINE_TIME = 1.5f;
    private static float MAX_ONLINE_TIME_DEBUG = 0.1f;
    private static float MAX_HOLIDAY_ONLINE_TIME_DEBUG = 0.2f;
    private static float MAX_VISITOR_ONLINE_TIME_DEBUG = 0.05f;
    private static float MAX_VISITOR_ONLINE_TIME = 1.0f;
    private static float MAX_HOLIDAY_ONLINE_TIME = 3;
    private static boolean ENABLE_VISITOR_POLICY = true;  // 是否允许所有游客策略


    /**
     * 0 means no baseline yet; onPause and onActivityDestroyed reset it so time spent paused is
     * never counted.
     */
    private long lastLiveTimeStamp = 0;
    private float mMaxOnlineTime;
    private float mHolidayMaxOnlineTime;
    private GameSDKConfig mConfig;
    private boolean mIsVisitor = false;
    /**
     * Boxed so that null can mean the flag has not been read from storage yet.
     */
    private Boolean mOpenRealName = null;
    /**
     * Stops showRealNameView from stacking a second view while one is on screen.
     */
    private boolean mIsRealViewsShowed = false;
    private boolean mIsRealNameAuthed = false;
    private float mVisitorMaxOnlineTime;
    private StorageHelper mStorager;

    public RecordLoginProcessor(Context context) {
        super(context);
    }

    /**
     * Returns today's total online milliseconds for mUniqueId and stores it under a per-user key.
     * Example: baseline 10:00:00, now 10:01:00, stored {day: today, online: 300000} gives delta
     * 60000 and returns and stores 360000. If no record exists or its day differs, the total
     * restarts from delta alone.
     */
    private long calcOnlineTime() {
        long now = System.currentTimeMillis();
        // The first call after a reset counts 0 ms, so time before the baseline is never added.
        if (lastLiveTimeStamp == 0) lastLiveTimeStamp = now;
        long delta = now - lastLiveTimeStamp;
        String nowDay = Utils.getNowDayStr();
        // 持久化的日在线时长
        String keyRecordLoginInfo = "rLoginOnlineInfo_" + mUniqueId;
        Map persistInfo = mStorager.getStorage(keyRecordLoginInfo);
        // 持久化的已经在线的时长
        long persistOnline = -1;
        // The stored value is read through Number, so either a boxed int or a boxed long works.
        if(persistInfo != null && nowDay.equals(persistInfo.get("day"))) {
            // 是同一天的，则累加
            persistOnline = ((Number)persistInfo.get("online")).longValue() + delta;
        }
        // 如果没有，则新建
        if(persistOnline >= 0) {
            delta = persistOnline;
        }
        // 保存
        Map newInfo = new HashMap();
        newInfo.put("day", nowDay);
        newInfo.put("online", delta);
        mStorager.setStorage(keyRecordLoginInfo, newInfo);

        // Moving the baseline forward makes the next call count only the time since this one.
        lastLiveTimeStamp = now;
        return delta;
    }

    /**
     * True means no tracking is needed: the real-name flag is off, the player is 18 or older, or
     * no unique id is set. An unknown age of 0 counts as a minor here.
     */
    private boolean checkAge() {
        return !(getOpenRealName() && mPlayerAge < ADULT_AGE && !TextUtils.isEmpty(mUniqueId));
    }

    /**
     * Hour in 24-hour form, taken from the device's default calendar and time zone.
     */
    private int getCurrentHour() {
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The flag is read from storage once and then cached; each login event's value replaces it
     * through setOpenRealName and is stored.
     */
    private boolean getOpenRealName() {
        // Before register, storage is null; false is returned without being cached, so the stored
        // value is still read later.
        if (mStorager == null) return false;
        if (mOpenRealName == null) {
            mOpenRealName = mStorager.getBool(STORAGE_KEY_OPEN_REAL_NAME_AUTH, false);
        }
        return mOpenRealName;
    }

    /**
     * Each uniqueID has its own storage key.
     */
    private String getUserBirthDay(String uniqueID) {
        // For example, uniqueID "abc" reads key "real_name_user_birthday_abc"; setUserBirthDay
        // writes the same key.
        String key = String.format(STORAGE_KEY_USER_BIRTHDAY, uniqueID);
        return mStorager.getString(key, null);
    }

    /**
     * Returns null when storage is not ready or no user record has been saved.
     */
    private UserInfo getUserInfo() {
        if (mStorager == null) return null;
        Map user = mStorager.getStorage("__app_sdk_UserInfo");
        return user == null ? null : UserInfo.transFormToUserInfo(user);
    }

    /**
     * Validates name and idCard, then posts them with the game id and the stored user's id to the
     * verification endpoint. The reply comes later as a "real_name_save" command; true is returned
     * in every case, so the command always counts as handled.
     */
    private boolean handleBindUserAuth(Map data, ICommandProxy proxy) {
        final String name = SafeMap.transformTo(data, "name", null);
        final String idCard = SafeMap.transformTo(data, "idCard", null);

        UserInfo user = getUserInfo();
        // The unique id comes from the stored user, not from the command data, so a request cannot
        // be sent with no user saved.
        if (user == null) {
            sendCommand(CommandUtil.buildError("real_name_save", META_CODE_UNIQUE_ID_EMPTY, "uniqueID is empty!"), proxy);
            return true;
        }

        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(name)) {
            sendCommand(CommandUtil.buildError("real_name_save", META_CODE_ERROR, "id card or name is empty"), proxy);
            return true;
        }

        // 校验身份证
        if (!Utils.checkIdCardValidation(idCard)) {
            sendCommand(CommandUtil.buildError("real_name_save", META_CODE_IDCARD_FORMAT_ERROR, "idCard format error"), proxy);
            return true;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("idCard", idCard);
        params.put("gameId", mConfig.GameID);
        params.put("uniqueId", user.uniqueId);

        String host = HostUtils.getUserCenterHost(mConfig);
        String reqURL = host + "/ucenter-app-server/api/v1/account/name/verification";
        IHttpHelper httpHelper = new IHttpHelper(mConfig);
        httpHelper.postJSON(reqURL, params, new HttpHandler() {
            @Override
            public void success(Map data) {
                // 实名认证的结果
                Log.e(TAG, "实名认证结果:" + data.toString());
                // The success reply carries only the auth flag; the server's data is logged and
                // not forwarded.
                Map ret = new HashMap();
                ret.put("isRealNameAuthed", true);
                Command resp = CommandUtil.build("real_name_save", ret);
                sendCommand(resp, proxy);
            }

            @Override
            public void fail(Map data) {
                Log.e(TAG, "实名认证失败:" + data.toString());
                int errCode = (int) data.get("errCode");
                String errMessage = "实名认证失败，请重新尝试";
                // errCode below 2000 gets the network-failure message and 10022 gets the
                // fill-in-real-data message; any other code keeps the generic one. The code itself
                // is passed on unchanged.
                if (errCode < 2000) {
                    errMessage = "网络请求失败，请稍后重试";
                } else if (errCode == 10022) {
                    errMessage = "实名认证失败，请填写真实信息";
                }
                Command resp = CommandUtil.buildError("real_name_save", errCode, errMessage);
                sendCommand(resp, proxy);
            }
        });

        return true;
    }

    /**
     * Sends a GET with uniqueId to the check endpoint; on success the server map is forwarded as
     * is, on failure its errCode and errMsg are.
     */
    private boolean handleCheckRealName(Map data, ICommandProxy proxy) {
        Log.d("TAG", "handleCheckRealName");
        String uniqueId = SafeMap.transformTo(data, "uniqueId", null);
        Log.d("TAG", "uniqueId=" + uniqueId);
        if (TextUtils.isEmpty(uniqueId)) {
            Command cmd = CommandUtil.buildError("real_name_check", META_CODE_UNIQUE_ID_EMPTY, "uniqueID is empty!");
            sendCommand(cmd, proxy);
            return true;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uniqueId", uniqueId);

        String host = HostUtils.getUserCenterHost(mConfig);
        String reqURL = host + "/ucenter-app-server/api/v1/account/name/check";
        Log.d(TAG, "url=" + reqURL);
        IHttpHelper httpHelper = new IHttpHelper(mConfig);
        Log.d("TAG", "uniqueId=" + uniqueId);
        httpHelper.getRequest(reqURL, params, new HttpHandler() {
            @Override
            public void success(Map data) {
                // 实名认证的结果
                Log.e(TAG, "实名认证结果:" + data.toString());
                sendCommand(CommandUtil.build("real_name_check", data), proxy);
            }

            @Override
            public void fail(Map data) {
                Log.e(TAG, "实名认证失败:" + data.toString());
                int errCode = (int) data.get("errCode");
                String errMessage = (String) data.get("errMsg");
                Command resp = CommandUtil.buildError("real_name_check", errCode, errMessage);
                sendCommand(resp, proxy);
            }
        });

        return true;
    }

    /**
     * Answers synchronously with the cached or stored flag in result.result.
     */
    private ProcessorResult handleNeedRealNameAuth(Map data) {
        Log.d("TAG", "handleNeedRealNameAuth");
        ProcessorResult result = new ProcessorResult();
        result.handle = true;
        // Before any login event this is the stored flag.
        result.result = getOpenRealName();
        return result;
    }

    /**
     * Adds a full-screen LoginView to the activity's decor view and answers from its completion
     * callback. A null map forwards only the view's meta. With a birthday, under-8 players and
     * minors at night get an exit dialog and error 8100.
     */
    private boolean handleShowLogin(Map data, ICommandProxy proxy) {
        Log.d(TAG, "版号登录 handleShowLogin");
        try {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            final ViewGroup mainView = (ViewGroup) mContainerAct.getWindow().getDecorView();
            LoginView view = new LoginView(mContext, mContainerAct, data, mConfig);
            view.setHandler(new CompletionHandler<Map>() {
                @Override
                public void completed(Map map, Command.CommandMeta meta) {
                    Command resp = null;
                    if (map == null) {
                        resp = new Command("recordlogin-show");
                        resp.meta = meta;
                    } else {
                        if (map.containsKey("birthDay")) {
                            mPlayerAge = Utils.getAgeByFormat((String) map.get("birthDay"), "yyyyMMdd");
                            if(mPlayerAge < CHILD_AGE) {
                                String message = "对不起，您未满" + CHILD_AGE + "岁，无法进入游戏";
                                showExitAlert(message, true);
                                Command cmd = CommandUtil.buildError("recordlogin-show", 8100,
                                        message);
                                sendCommand(cmd, proxy);
                                return;
                            }

                            if(mPlayerAge < ADULT_AGE) {
                                long now = System.currentTimeMillis();
                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(now);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                // Example: hour 23 is blocked (23 >= 22), hour 7 is blocked (7 <
                                // 8), hour 8 is allowed.
                                if(hour >= CHECK_TIME_LATEST || hour < CHECK_TIME_EARLIEST){
                                    String message = "根据国家法律法规有关规定，未成年人每日22点至次日8点禁止进入游戏";
                                    showExitAlert(message, true);
                                    Command cmd = CommandUtil.buildError("recordlogin-show", 8100,
                                            "未成年人每日22点至次日8点禁止进入游戏");
                                    sendCommand(cmd, proxy);
                                    return;
                                }
                            }
                        }

                        if (map.containsKey("uniqueId")) {
                            mUniqueId = (String) map.get("uniqueId");
                        }
                        // The reply map is enriched in place with the cached device id and the
                        // game id before it is sent.
                        map.put("deviceId", DeviceUtils.getCacheDeviceID(mContext));
                        map.put("gameId", mConfig.GameID);

                        // Must come after mPlayerAge and mUniqueId are set above, because
                        // startCheckLive decides from them whether to track.
                        startCheckLive();
                        resp = CommandUtil.build("recordlogin-show", map);
                    }
                    sendCommand(resp, proxy);
                    mainView.removeView(view);
                }
            });
            mainView.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * An empty uniqueId is answered with an error right away; otherwise the answer comes from
     * showRealNameView.
     */
    private boolean handleShowRealName(Map data, ICommandProxy proxy) {
        String uniqueId = SafeMap.transformTo(data, "uniqueId", null);
        if (TextUtils.isEmpty(uniqueId)) {
            Command cmd = CommandUtil.buildError("real_name_show_auth", META_CODE_UNIQUE_ID_EMPTY, "uniqueID is empty!");
            sendCommand(cmd, proxy);
            return true;
        }
        showRealNameView(uniqueId, proxy);
        return true;
    }

    /**
     * Does nothing while a user is already tracked. Otherwise it loads the stored user and takes
     * the age from its birthday, or from the per-user stored birthday when that field is empty.
     * With no stored user, startCheckLive stops at checkAge because mUniqueId stays empty.
     */
    private boolean handleTryStartAuth(Map data, ICommandProxy proxy) {
        Log.d(TAG, "handleTryStartAuth");
        if (!TextUtils.isEmpty(mUniqueId)) return true;

        UserInfo user = getUserInfo();
        if (user != null) {
            mIsVisitor = !user.authed;
            mUniqueId = user.uniqueId;
            // A birthday from the user record takes priority over one saved by an earlier
            // real-name success.
            String birthDay = TextUtils.isEmpty(user.birthday) ? getUserBirthDay(user.uniqueId) : user.birthday;
            mPlayerAge = Utils.getAgeByFormat(birthDay, "yyyyMMdd");
        }
        startCheckLive();
        return true;
    }

    /**
     * The listener stored here is consulted later by warnAlert, onEvent and showRealNameView.
     */
    private ProcessorResult handlerSetListener(Map data) {
        mListener = (RealNameAuthListener) data.get("listener");
        ProcessorResult result = new ProcessorResult();
        result.handle = true;
        return result;
    }

    /**
     * Only Saturday and Sunday count, going by the device's default calendar.
     */
    private boolean isHoliday() {
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 周日周六
        return day == Calendar.SUNDAY || day == Calendar.SATURDAY;
    }

    /**
     * Runs on each tracking tick. After checkAge, checks go in order: visitor with unknown age
     * against the visitor limit, under 8 (warning type 3), night hours (type 1), then the daily
     * limit (type 2). Only the first matching case fires.
     */
    private void saveLiveTime() {
        if (checkAge()) {
            Log.d(TAG, "未登录或成年人不检查在线时长");
            return;
        }
        long delta = calcOnlineTime();
        Log.d(TAG, "Online Time: " + delta);

        // The visitor rule applies only when the age is unknown; for example, a 1.0 hour limit
        // ends tracking at 3,600,000 ms and opens the real-name view.
        if (mPlayerAge == 0 && ENABLE_VISITOR_POLICY && mIsVisitor) {
            if (delta >= (mVisitorMaxOnlineTime * 60 * 60 * 1000)) {
                stopCheckLive();
                // A null proxy makes sendCommand fall back to the last proxy seen in digest.
                showRealNameView(mUniqueId, null);
            }
            return;
        }

        // 8岁以下不允许
        if (mPlayerAge < CHILD_AGE) {
            String message = String.format("对不起，您未满 %d 岁，无法进入游戏", CHILD_AGE);
            warnAlert(3, message);
            return;
        }

        // 8岁到18岁 不在8点到22之间，有提示不允许
        int hour = getCurrentHour();
        if (hour >= CHECK_TIME_LATEST || hour < CHECK_TIME_EARLIEST) {
            String message = String.format("根据国家法律法规有关规定，未成年人每日 %d 点至次日 %d 点禁止进入游戏", CHECK_TIME_LATEST, CHECK_TIME_EARLIEST);
            warnAlert(1, message);
            return;
        }

        // 在线时长超限提示
        boolean isHoliday = isHoliday();
        // Production limits: 1.5 h (5,400,000 ms) on weekdays and 3 h (10,800,000 ms) on weekends.
        float maxTime = isHoliday ? mHolidayMaxOnlineTime : mMaxOnlineTime;

        if (delta >= (maxTime * 60 * 60 * 1000)) {
            // The weekend text prints the limit with no decimals (3) and the weekday text with one
            // (1.5).
            String message = isHoliday ? String.format("根据国家法律法规有关规定，未成年人在节假日游戏时间不能超过%.0f小时。", maxTime)
                    : String.format("根据国家法律法规有关规定，未成年人每天游戏时间不能超过%.1f小时。", maxTime);
            warnAlert(2, message);
        }
    }

    /**
     * An explicit proxy wins; otherwise the one saved by digest is used, and the command is
     * dropped if both are null.
     */
    private void sendCommand(Command cmd, ICommandProxy proxy) {
        proxy = proxy == null ? mProxy : proxy;
        if (proxy != null) {
            proxy.sendCommand(cmd);
        }
    }

    /**
     * Updates the cache and storage together, so later reads in this and future sessions agree.
     */
    private void setOpenRealName(boolean open) {
        mOpenRealName = open;
        mStorager.setBool(STORAGE_KEY_OPEN_REAL_NAME_AUTH, mOpenRealName);
    }

    private void setUserBirthDay(String uniqueId, String birthDay) {
        String key = String.format(STORAGE_KEY_USER_BIRTHDAY, uniqueId);
        mStorager.setString(key, birthDay);
    }

    /**
     * Stops tracking, then shows a non-cancelable dialog on the UI thread. With exit it finishes
     * the activity and kills the process. Without exit, each confirm shows the same dialog again
     * 100 ms later, so the player cannot dismiss it for good.
     */
    private void showExitAlert(final String message, final boolean exit) {
        Log.d(TAG, "showExitAlert=" + mContainerAct + " message=" + message);
        stopCheckLive();
        mContainerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContainerAct)
                        .setTitle("健康提示")
                        .setMessage(message)
                        .setPositiveButton(exit ? "关闭游戏" : "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (exit) {
                                    mContainerAct.finish();
                                    try {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(0);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // new Handler() binds to the thread running onClick, which is
                                    // the UI thread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showExitAlert(message, exit);
                                        }
                                    }, 100);
                                }
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Runs on the UI thread. If the user is already verified it replies true without a view.
     * Otherwise it adds a RealNameView marked bindUser for uniqueId. A null map from the view
     * sends nothing and leaves mIsRealViewsShowed set, so later calls return at the guard.
     */
    private void showRealNameView(final String uniqueId, final ICommandProxy proxy) {
        mContainerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "mIsRealViewsShowed=" + mIsRealViewsShowed);
                if (mIsRealViewsShowed) return;
                mIsRealViewsShowed = true;

                UserInfo user = getUserInfo();
                if (mIsRealNameAuthed || (user != null && user.isRealName)) {
                    Log.d(TAG, "The user already authed!");
                    mIsRealViewsShowed = false;
                    Map data = new HashMap();
                    data.put("isRealNameAuthed", true);
                    sendCommand(CommandUtil.build("real_name_show_auth", data), proxy);
                    return;
                }

                Map data = new HashMap();
                data.put("bindUser", true);
                data.put("uniqueId", uniqueId);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ViewGroup mainView = (ViewGroup) mContainerAct.getWindow().getDecorView();
                final RealNameView view = new RealNameView(mContext, mContainerAct, data, mConfig, getOpenRealName());
                view.setHandler(new CompletionHandler<Map>() {
                    @Override
                    public void completed(Map map, Command.CommandMeta meta) {
                        if (map == null) {
                            Log.d(TAG, "实名认证失败");
                            return;
                        }

                        boolean isAuthed = SafeMap.transformTo(map, "isRealNameAuth", false);
                        mIsRealViewsShowed = false;
                        mIsRealNameAuthed = isAuthed;
                        String birthDay = SafeMap.transformTo(map, "birthDay", "");
                        // On success it saves the birthday under this id, updates age and id,
                        // restarts tracking with the new age, then tells the listener.
                        if (isAuthed) {
                            setUserBirthDay(uniqueId, birthDay);
                            mPlayerAge = Utils.getAgeByFormat(birthDay, "yyyyMMdd");
                            mUniqueId = uniqueId;
                            Log.d(TAG, "实名认证成功. " + uniqueId + " mPlayerAge=" + mPlayerAge);
                            startCheckLive();
                            if (mListener != null) {
                                mListener.onUserAuthed(birthDay);
                            }
                        }
                        Map temp = new HashMap();
                        temp.put("isRealNameAuthed", isAuthed);
                        sendCommand(CommandUtil.build("real_name_show_auth", temp), proxy);

                        // Removal is posted to the UI thread and skipped if the view no longer has
                        // a parent.
                        mContainerAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view.getParent() != null)
                                    ((ViewGroup) view.getParent()).removeView(view);
                            }
                        });
                    }
                });
                mainView.addView(view, params);
            }
        });
    }

    /**
     * Serves both as the entry point and as the periodic task body, so each run schedules the next
     * and then saves time. It needs register to have created mHandler and the limits.
     */
    private void startCheckLive() {
        Log.d(TAG, "startCheckLive openRealName=" + getOpenRealName() + " playerAge=" + mPlayerAge
                + " uniqueID=" + mUniqueId + " isVisitor=" + mIsVisitor);
        Log.d(TAG, "游客: " + (mVisitorMaxOnlineTime * 60 * 60) + "秒 18岁: " + (mMaxOnlineTime * 60 * 60) + "秒 间隔: " + mCheckInterval);
        if (checkAge()) {
            Log.d(TAG, "未登录或成年人不检查在线时长");
            return;
        }

        // 年龄未知且不适用游客策略时不检查
        if (mPlayerAge == 0 && (!ENABLE_VISITOR_POLICY || !mIsVisitor)) return;

        // Removing any pending run before posting keeps only one callback queued, even when
        // several entry points call this.
        stopCheckLive();
        mHandler.postDelayed(mRunnable, mCheckInterval);
        saveLiveTime();
    }

    private void stopCheckLive() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * A listener that returns true from onWarning takes over; otherwise the repeating non-exit
     * dialog is shown. saveLiveTime uses type 1 for night hours, 2 for the time limit and 3 for
     * under 8.
     */
    private void warnAlert(int type, String message) {
        if((mListener == null) || !(mListener.onWarning(type, message))) {
            showExitAlert(message, false);
        }
    }

    @Override
    public void bindActivity(Activity activity) {
        // This activity hosts every view and dialog shown by this processor.
        mContainerAct = activity;
    }

    @Override
    public boolean digest(Command command, ICommandProxy proxy) {
        mProxy = proxy;
        Log.d("TAG", "处理 digest Command " + command.action);
        switch (command.action) {
            case "recordlogin-show":
                return handleShowLogin(command.extra, proxy);
            case "real_name_start_auth":
                return handleTryStartAuth(command.extra, proxy);
            case "real_name_show_auth":
                return handleShowRealName(command.extra, proxy);
            case "real_name_check":
                return handleCheckRealName(command.extra, proxy);
            case "real_name_save":
                return handleBindUserAuth(command.extra, proxy);
        }
        return false;
    }

    @Override
    public boolean digestRespCmd(Command command, ICommandProxy proxy) {
        Log.d("TAG", "处理 digestRespCmd " + command.action);
        return false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onDestroyed");
        super.onActivityDestroyed(activity);
        // Age 0 is left out here, so a visitor's time since the last tick is not flushed.
        if (mPlayerAge < ADULT_AGE && mPlayerAge != 0 && mUniqueId != null && !mUniqueId.equals("")) {
            saveLiveTime();
        }
        lastLiveTimeStamp = 0;
    }

    @Override
    public void onEvent(EventBus.EventWrap<Map> wrap) {
        Map data = wrap.payload;
        Log.d(TAG, "onEvent data=" + data);
        Map userInfo = SafeMap.transformTo(data, "userInfo", null);
        setOpenRealName(SafeMap.transformTo(data, "openRealName", false));
        UserInfo user = UserInfo.transFormToUserInfo(userInfo);

        if (getOpenRealName() && user != null) {
            mIsVisitor = !user.authed;

            // 如果已经认证，或游客策略下，启动在线检查
            if (user.isRealName || (ENABLE_VISITOR_POLICY && mIsVisitor)) {
                mUniqueId = user.uniqueId;
                // The age comes from the login birthday, replacing any earlier value.
                mPlayerAge = Utils.getAgeByFormat(user.birthday, "yyyyMMdd");
                startCheckLive();
            } else { // 否则启动实名认证界面
                boolean handled = mListener != null && mListener.onRealNameAuth();
                if(!handled) {
                    showRealNameView(user.uniqueId, mProxy);
                }
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        stopCheckLive();
        if (mPlayerAge < ADULT_AGE && mPlayerAge != 0 && mUniqueId != null && !mUniqueId.equals("")) {
            saveLiveTime();
        }
        lastLiveTimeStamp = 0;
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        startCheckLive();
    }

    @Override
    public void register(GameSDKConfig config) {
        mConfig = config;
        Log.d("TAG", "注册 RecordLoginProcessor");

        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "在线时长任务，记录时间");
                startCheckLive();
            }
        };
        mStorager = new StorageHelper(config, mContext);
        mCheckInterval = config.env == 0 ? CHECK_INTERVAL : CHECK_INTERVAL_DEBUG;
        mMaxOnlineTime = config.env == 0 ? MAX_ONLINE_TIME : MAX_ONLINE_TIME_DEBUG;
        mHolidayMaxOnlineTime = config.env == 0 ? MAX_HOLIDAY_ONLINE_TIME : MAX_HOLIDAY_ONLINE_TIME_DEBUG;
        mVisitorMaxOnlineTime = config.env == 0 ? MAX_VISITOR_ONLINE_TIME : MAX_VISITOR_ONLINE_TIME_DEBUG;

        // Login events drive onEvent, which sets the real-name flag and starts either tracking or
        // the real-name view. Each config change registers again, so the earlier subscription goes.
        EventBus.getInstance().off("EVENT_USER_LOGINED", this);
        // Dropping this before adding it again keeps a repeated register from leaving two
        // subscriptions.
        EventBus.getInstance().on("EVENT_USER_LOGINED", this);
    }

    @Override
    public ProcessorResult syncDigest(Command command) {
        Log.d("TAG", "处理 syncDigest " + command.action);
        String action = command.action;
        switch (action) {
            case "real_name_is_need":
                return handleNeedRealNameAuth(command.extra);
            case "real_set_listener":
                return handlerSetListener(command.extra);
        }
        return null;
    }

    @Override
    public void unbindActivity() {
        mContainerAct = null;
    }
}
