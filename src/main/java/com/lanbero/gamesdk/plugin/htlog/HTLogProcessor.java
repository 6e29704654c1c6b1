/*
 * Bridges SDK commands and bus events to an HTLogReporter. register, run once, builds the reporter
 * with a 10000 ms check interval and subscribes this object to five bus events. onEvent then turns
 * each event into one tracked log, or, for activation, a direct send. Commands with the report
 * action pass their "logs" list straight to the reporter. Every handler does nothing until
 * register has created the reporter, and bindActivity forwards the current activity to it.
 */
package com.lanbero.gamesdk.plugin.htlog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.HTLog;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.foundation.EventBus;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HTLogProcessor extends BaseCommandProcessor implements EventBus.EventBusObserver<Map> {

    /**
     * Created in register and null before that; every handler checks it, so events or commands
     * that arrive earlier are dropped.
     */
    private HTLogReporter mReporter;

    private static final String TAG = "HtLog";
    public HTLogProcessor(Context c) {
        super(c);
    }

    /**
     * Guards register so a second call neither builds another reporter, with its own thread, nor
     * calls on again for the same events.
     */
    private boolean mIsInited = false;

    /**
     * Stores the activity and forwards it to the reporter, where activateNow reads device ids
     * through it. An activity bound before register is not forwarded, because the reporter does
     * not exist yet.
     */
    @Override
    public void bindActivity(Activity activity) {
        mContainerAct  = activity;
        if (mReporter != null) {
            mReporter.setActivity(mContainerAct);
        }
    }

    /**
     * Clears only this processor's reference; the reporter keeps the activity it was last given.
     */
    @Override
    public void unbindActivity() {
        mContainerAct = null;
    }

    /**
     * Returns true only for the report action, marking the command as handled here; any other
     * action returns false.
     */
    @Override
    public boolean digest(Command command, ICommandProxy proxy) {
        Log.d("HTLOG","日志消息处理");
        Log.d("HTLOG","日志消息类型:"+command.action);
        switch (command.action) {
            case Consts.REQ_ACTION_HTLOG_REPORT:
                Log.d("HTLOG","htlog-report日志消息处理");
                handleReport(command.extra, proxy);
                return true;
        }
        return false;
    }

    @Override
    public boolean digestRespCmd(Command command, ICommandProxy proxy) {
        return false;
    }

    /**
     * extra must not be null, since its size is logged before anything else. The reporter ignores
     * a null list.
     */
    private void handleReport(Map extra, ICommandProxy proxy) {
        Log.d("HTLOG","extra.size="+extra.size());

        // Falls back to an empty list when SafeMap finds no usable "logs" entry. The reporter
        // treats each entry as an HTLog and fills in its id and timestamp.
        List logs = SafeMap.transformTo(extra, "logs", new ArrayList());
        Log.d("HTLOG",logs != null ? "Convert Logs = "+logs.size():"logs = null");



        if (mReporter != null) {
            mReporter.report(logs);
        }
    }

    /**
     * Activation skips the queue and batching: the reporter builds and posts its own request at
     * once.
     */
    private void onActivate(){
        if (mReporter == null) {
            return;
        }
        mReporter.activateNow();
    }

    /**
     * Builds one tracked log whose only property is is_new, copied from the payload's isNewUser.
     * It stays null when SafeMap falls back to its null default.
     */
    private void onUserLogin(Map payload) {
        if (mReporter == null) {
            return;
        }
        HTLog log = new HTLog();
        log.logType =  HTLog.HTLogTypeTga;
        log.eventName = Consts.HTEventNameLogin;
        log.eventType = "track";
        log.property = new LinkedHashMap<>();
        Boolean isNew = SafeMap.transformTo(payload,"isNewUser",null, Boolean.class);
        log.property.put("is_new", isNew);
        mReporter.report(log);
    }

    /**
     * The payload is not read; the init log has no properties, and property is left unset.
     */
    private void onSDKInit(Map payload) {
        if (mReporter == null) {
            return;
        }
        HTLog log = new HTLog();
        log.logType =  HTLog.HTLogTypeTga;
        log.eventName = Consts.HTEventNameInit;
        log.eventType = "track";
        mReporter.report(log);
    }

    /**
     * Copies adType, slotID and eventStep into ad_type, ad_id and event_step. Any value SafeMap
     * cannot supply is stored as null.
     */
    private void onAdShow(Map payload) {
        if (mReporter == null) {
            return;
        }
        String adType = SafeMap.transformTo(payload,"adType",null, String.class);
        String adId = SafeMap.transformTo(payload,"slotID",null,String.class);
        String step = SafeMap.transformTo(payload,"eventStep",null,String.class);

        HTLog log = new HTLog();
        log.logType =  HTLog.HTLogTypeTga;
        log.eventName = Consts.HTEventNameVideAdShow;
        log.eventType = "track";
        log.property = new LinkedHashMap<>();
        log.property.put("ad_type",adType);
        log.property.put("ad_id",adId);
        log.property.put("event_step",step);
        mReporter.report(log);
    }

    /**
     * Uses the same event name as onAdShow and adds close type, show time and state. Show time
     * falls back to 0 rather than null, and the LinkedHashMap keeps the properties in insertion
     * order.
     */
    private void onAdFinish(Map payload) {
        if (mReporter == null) {
            return;
        }
        String adType = SafeMap.transformTo(payload,"adType",null, String.class);
        String adId = SafeMap.transformTo(payload,"slotID",null,String.class);
        String step = SafeMap.transformTo(payload,"eventStep",null,String.class);
        String adCloseType = SafeMap.transformTo(payload,"closeType",null,String.class);
        Number showTime = SafeMap.transformTo(payload,"adShowTime", 0, Number.class);
        String state = SafeMap.transformTo(payload,"eventState",null,String.class);
        HTLog log = new HTLog();
        log.logType =  HTLog.HTLogTypeTga;
        log.eventName = Consts.HTEventNameVideAdShow;
        log.eventType = "track";
        log.property = new LinkedHashMap<>();
        log.property.put("ad_type",adType);
        log.property.put("ad_id",adId);
        log.property.put("event_step",step);
        log.property.put("ad_close_type",adCloseType);
        log.property.put("ad_show_time",showTime);
        log.property.put("event_state",state);
        mReporter.report(log);
    }

    /**
     * The reporter is created before subscribing, so once register returns, the handlers' null
     * checks no longer drop anything.
     */
    @Override
    public void register(GameSDKConfig config) {
        if (mIsInited) {
            return;
        }
        Log.d("TAG","Registered");
        mIsInited = true;
        mReporter = new HTLogReporter(mContext, config, 10000);
        EventBus.getInstance().on("EVENT_USER_LOGINED", this);
        EventBus.getInstance().on("EVENT_SDK_INIT",this);
        EventBus.getInstance().on("EVENT_AD_SHOW", this);
        EventBus.getInstance().on("EVENT_AD_FINISH", this);
        EventBus.getInstance().on("EVENT_ACTIVATE", this);

    }

    /**
     * Dispatches on the event name; names outside the switch are ignored.
     */
    @Override
    public void onEvent(EventBus.EventWrap<Map> wrap) {
        switch (wrap.event) {
            case "EVENT_USER_LOGINED":
                onUserLogin(wrap.payload);
                break;
            case "EVENT_AD_SHOW":
                onAdShow(wrap.payload);
                break;
            case "EVENT_AD_FINISH":
                onAdFinish(wrap.payload);
                break;
            case "EVENT_SDK_INIT":
                onSDKInit(wrap.payload);
                break;
            case "EVENT_ACTIVATE":
                onActivate();
                break;
        }
    }
}
