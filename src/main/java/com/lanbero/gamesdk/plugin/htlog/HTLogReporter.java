/*
 * Batches HTLog records and posts them as JSON to the platform log endpoint from a dedicated
 * handler thread. report stamps each log with an id and time, adds it to a locked queue and
 * schedules a delayed report task unless one is already pending. When the task runs, it drains the
 * queue into one request, or, if the queue is empty, sends one cached file instead. A failed or
 * offline batch is written to the app's log cache directory and retried on later cycles. Each
 * completion reschedules the task, and the cycle goes idle when it finds the queue empty and no
 * cache file. activateNow bypasses all of this and posts one activation record directly.
 */
package com.lanbero.gamesdk.plugin.htlog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.HTLog;
import com.lanbero.gamesdk.common.IHttpHelper;
import com.lanbero.gamesdk.common.Miit;
import com.lanbero.gamesdk.common.StorageHelper;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.utils.CommonUtil;
import com.lanbero.gamesdk.common.utils.DeviceUtils;
import com.lanbero.gamesdk.common.utils.HostUtils;
import com.lanbero.gamesdk.common.utils.HttpHandler;
import com.lanbero.gamesdk.common.utils.HttpUtils;
import com.lanbero.gamesdk.common.utils.LogUtils;
import com.lanbero.gamesdk.common.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HTLogReporter {

    /**
     * Running means a report task is scheduled or a cycle is in progress. startMonitor posts only
     * from Idle, so at most one task is pending.
     */
    enum ReportStatus {
        Idle, Running
    }

    private Context mContext;
    private Activity mActivity;
    private GameSDKConfig mConfig;
    private IHttpHelper mHttpHelper;
    private StorageHelper mStorager;

    /**
     * Guarded by this object's lock, because report runs on callers' threads while reportToServer
     * drains the queue on the handler thread.
     */
    private List<HTLog> mLogQueue = new ArrayList<>();
    /**
     * Delay in milliseconds between a start or restart and the next report run.
     */
    private int mCheckInterval;
    private HandlerThread mThread;
    private Handler mHandler;

    private ReportStatus mStatus = ReportStatus.Idle;

    /**
     * Runs on the handler thread and removes any other queued copy of itself before starting a
     * cycle.
     */
    private Runnable mReportTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mReportTask);
            reportToServer();
        }
    };

    /**
     * Starts a dedicated HandlerThread, so every report cycle and HTTP call made from a cycle
     * starts off the caller's thread.
     */
    HTLogReporter(Context ctx, GameSDKConfig cfg, int intervalMillSecs) {
        this.mContext = ctx;
        this.mConfig = cfg;
        this.mCheckInterval = intervalMillSecs;
        this.mHttpHelper = new IHttpHelper(cfg);
        this.mStorager = new StorageHelper(cfg, mContext);

        mThread = new HandlerThread("htlog-reporter");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Reads the user saved under __app_sdk_UserInfo. Returns null when there is no storage or no
     * saved user, and platformId is then sent as an empty string.
     */
    private UserInfo getUserInfo() {
        if (mStorager == null) {
            return null;
        }
        Map m = mStorager.getStorage("__app_sdk_UserInfo");
        if (m == null) {
            return null;
        }
        return UserInfo.transFormToUserInfo(m);
    }

    /**
     * Writes the whole request body as JSON to the cache dir, named by the MD5 of the current time
     * in ms, so a name repeats only when two saves fall in the same millisecond. It then
     * reschedules, so a later cycle can pick the file up.
     */
    private void saveData(Map<String, Object> extra) {
        String dataStr = HttpUtils.mapToJSONStr(extra);
        String path = SystemUtils.getAppLogCacheDir(mContext) + CommonUtil.stringToMD5(System.currentTimeMillis() + "");
        SystemUtils.writeFile(dataStr, new File(path));
        restartMonitor();
    }

    private void postData(Map<String, Object> extra) {
        String url = HostUtils.getPlatformHost(mConfig) + Consts.PATH_HTLOG_URL;
        Log.d("HTLOG","日志上报 Url = "+url);
        // Either result reschedules the cycle. A failed batch is cached, as when offline, and sent
        // again later.
        mHttpHelper.postJSON(url, extra, new HttpHandler() {
            @Override
            public void success(Map<String, Object> map) {
                restartMonitor();
            }

            @Override
            public void fail(Map<String, Object> map) {
                saveData(extra);
            }
        });
    }

    /**
     * Sends at most one cached file per cycle, so with N files and an empty queue, clearing them
     * takes at least N intervals.
     */
    private void uploadCacheLog() {
        // Offline: waits 100 ms on the handler thread, then reschedules, so the monitor polls once
        // per interval until the network returns.
        if (!SystemUtils.isNetworkConnected(mContext)) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            restartMonitor();
            return;
        }
        final File cacheFile = SystemUtils.getFileFromDir(SystemUtils.getAppLogCacheDir(mContext));
        if (cacheFile == null) {
            // Nothing left to send: go idle so the next report starts the monitor again
            mStatus = ReportStatus.Idle;
            return;
        }
        // The file holds the JSON that saveData wrote, so it is posted as a string body.
        String fileStr = SystemUtils.readFile(cacheFile);
        if (fileStr != null) {
            String url = HostUtils.getPlatformHost(mConfig) + Consts.PATH_HTLOG_URL;
            mHttpHelper.postJSON(url, fileStr, new HttpHandler() {
                @Override
                public void success(Map<String, Object> map) {
                    // The file is deleted only after the server accepts it. On failure it stays
                    // and can be sent again on a later cycle.
                    cacheFile.delete();
                    restartMonitor();
                }

                @Override
                public void fail(Map<String, Object> map) {
                    restartMonitor();
                }
            });
        } else {
            // A file that reads as null is deleted rather than resent, and the monitor goes idle
            // without scheduling another cycle.
            cacheFile.delete();
            mStatus = ReportStatus.Idle;
        }

    }

    /**
     * Forces Idle and drops any pending task, so startMonitor always posts a fresh one and a full
     * interval passes before the next cycle.
     */
    private void restartMonitor() {
        synchronized (this) {
            mStatus = ReportStatus.Idle;
            mHandler.removeCallbacks(mReportTask);
            startMonitor();
        }
    }

    /**
     * Does nothing while Running, so all reports made within one interval share a single run. For
     * example, with a 10000 ms interval, logs reported at 0 ms and 3000 ms both go out at about
     * 10000 ms.
     */
    private void startMonitor() {
        synchronized (this) {
            if (mStatus == ReportStatus.Running) {
                return;
            }
            mStatus = ReportStatus.Running;
            mHandler.postDelayed(mReportTask, mCheckInterval);
        }
    }

    private void reportToServer() {
        if (mConfig == null) {
            return;
        }
        List<HTLog> logArray;
        // Copying and clearing under the lock puts logs reported during an upload into the next
        // batch, so they are neither lost nor sent twice.
        synchronized (this) {
            if (mLogQueue.size() <= 0) {
                uploadCacheLog();
                return;
            }
            logArray = new ArrayList<>(mLogQueue);
            mLogQueue.clear();
        }
        if (logArray.size() <= 0) {
            return;
        }

        // The body carries user and device ids, the fixed source app-sdk, client info, the game id
        // and version only when non-empty, and the batch under logs.
        Map<String, Object> m = new HashMap<>();
        UserInfo user = getUserInfo();
        m.put("platformId", user == null ? "" : user.uniqueId);
        m.put("distinctId", DeviceUtils.getCacheDeviceID(mContext));
        m.put("logSource", "app-sdk");
        m.put("clientInfo", SystemUtils.getDeviceInfo(mContext));
        if (!TextUtils.isEmpty(mConfig.GameID)) {
            m.put("gameId", mConfig.GameID);
        }
        if (!TextUtils.isEmpty(mConfig.GameVersion)) {
            m.put("gameVersion", mConfig.GameVersion);
        }
        m.put("logs", logArray);

        // An offline batch goes straight to the cache and is not attempted.
        if (SystemUtils.isNetworkConnected(mContext)) { //Network enabled
            Log.d("HTLOG","日志上报开始");

            postData(m);
        } else {
            saveData(m);
        }
    }

    /**
     * Drops the whole list when config is missing or logging is disabled. Otherwise it puts a
     * random UUID into any empty logId and the current time into any non-positive timestamp,
     * changing the caller's objects.
     */
    public void report(List<HTLog> logs) {
        Log.d("HTLOG", mConfig == null ? "mConfig==null" : "mConfig.isEnableLog=" + mConfig.isEnableLog);
        if (mConfig == null) {
            return;
        }
        if (!mConfig.isEnableLog) {
            return;
        }
        if (logs == null) {
            return;
        }
        Log.d("HTLOG","日志准备上报");
        for (HTLog log : logs) {
            if (TextUtils.isEmpty(log.logId)) {
                log.logId = UUID.randomUUID().toString();
            }

            if (log.timestamp <= 0) {
                log.timestamp = System.currentTimeMillis();
            }
        }
        // Adding and scheduling under one lock means a draining cycle sees either all of this list
        // or none of it.
        synchronized (this) {
            mLogQueue.addAll(logs);
            Log.d("HTLOG","日志上报加入上报");
            startMonitor();
        }
    }

    /**
     * Single-log form with the same checks and stamping; a null log is ignored.
     */
    public void report(HTLog log) {
        if (mConfig == null) {
            return;
        }
        if (!mConfig.isEnableLog) {
            return;
        }

        if (log == null) {
            return;
        }
        if (TextUtils.isEmpty(log.logId)) {
            log.logId = UUID.randomUUID().toString();
        }

        if (log.timestamp <= 0) {
            log.timestamp = System.currentTimeMillis();
        }
        synchronized (this) {
            mLogQueue.add(log);
            startMonitor();
        }
    }

    /**
     * Of this class's methods, only activateNow reads this activity.
     */
    public void setActivity(Activity act) {
        mActivity = act;
    }


    //瞬时日志：上报激活
    public void activateNow() {
        LogUtils.d("激活数据,发送给服务器");
        // IMEI and Android ID are looked up through the bound activity, the MAC through the
        // context, and the three ad ids come from Miit's static fields.
        String imei = SystemUtils.getDeviceImei(mActivity);
        String oaid = Miit.oaid;
        String aaid = Miit.aaid;
        String vaid = Miit.vaid;
        String androidId = SystemUtils.getAndroidID(mActivity);
        String macId = DeviceUtils.getMac(mContext);
        Map<String, Object> log = new HashMap<>();
        log.put("logType", 1000);
        log.put("idfa", "");
        // String.valueOf turns a null id into the text "null" instead of dropping the key.
        log.put("imei", String.valueOf(imei));
        log.put("sysInfo", "{\"system\":\"Android\"}");
        log.put("oaId", String.valueOf(oaid));
        log.put("vaId", String.valueOf(vaid));
        log.put("aaId", String.valueOf(aaid));
        log.put("androidId", String.valueOf(androidId));
        log.put("mac",macId);
        // The JSON text is used only as an input to CommonUtil.encodeUrl, together with the SDK
        // version and game id. The map itself is posted as the body.
        String dataStr = HttpUtils.mapToJSONStr(log);
        String url = HostUtils.getPlatformHost(mConfig) + Consts.PROMPTLY_LOG;
        String encodeUrl = CommonUtil.encodeUrl(url, mConfig.sdkVersion, mConfig.GameID, dataStr);
        LogUtils.d("encodeUrl=" + encodeUrl);
        // Neither outcome is retried or cached; both are only logged, so this class does not
        // resend a failed activation.
        mHttpHelper.postJSON(encodeUrl, log, new HttpHandler() {
            @Override
            public void success(Map<String, Object> map) {
                LogUtils.d("上报激活成功");

            }

            @Override
            public void fail(Map<String, Object> map) {
                LogUtils.d("上报激活失败");
                LogUtils.d("上报激活错误:" + map.get("errMsg") + " errCode=" + map.get("errCode"));

            }
        });
    }

}
