/*
 * Command processor that forwards three tracking actions from incoming Command extras to calls on
 * c and b, and replies to each through the supplied ICommandProxy. register reads the track ID
 * from GameSDKConfig and calls registerApp, which sets inited. Until then every track action
 * replies with a TRACK_UNINIT error instead of forwarding anything. onResume and onPause pass the
 * activity to c, and isResumed ensures a pause is forwarded only after a resume was.
 */
package com.lanbero.gamesdk.plugin.tracker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.a.b.c_2;
import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.ss.android.b.b.c;
import com.ss.android.b.b.f;
import com.ss.android.b.e.b;

import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.TRACK_UNINIT;

public class TrackerProcessor extends BaseCommandProcessor {
    private static final String TAG = "GameSDK.TrackerManager";
    /**
     * Set only by onResume and cleared by onPause, so repeated pauses forward nothing after the
     * first.
     */
    private boolean isResumed;
    /**
     * Becomes true in registerApp once the track ID has parsed. It gates every track action and
     * blocks re-registration through register.
     */
    private boolean inited;

    public TrackerProcessor(Context context) {
        super(context);
        this.mContext = context;
        isResumed = false;
        inited = false;
    }

    private void sendCommand(Command cmd, ICommandProxy proxy) {
        proxy.sendCommand(cmd);
    }

    /**
     * method and uniqueId are cast straight to String, so a non-string value throws
     * ClassCastException. A reply is always sent and true returned, even when uninitialised.
     */
    private boolean handleTrackLoginEvent(Map data, ICommandProxy cmdProxy) {

        Command result = null;
        if (!inited) {
            Log.e(TAG, "未实例化tracker");
            result = CommandUtil.buildError(Consts.REQ_ACTION_TT_TRACK_LOGIN_EVENT, TRACK_UNINIT, "未实例化tracker");
        } else {
            String method = (String) data.get("method");
            String uniqueId = (String) data.get("uniqueId");
            Log.d(TAG, "JS tracker login " + uniqueId + " : " + method);
            c.a(uniqueId);
            b.a(method, true);
            result = CommandUtil.buildSuccess(Consts.REQ_ACTION_TT_TRACK_LOGIN_EVENT);
        }
        sendCommand(result, cmdProxy);
        return true;
    }

    /**
     * contentNumber and amount must be present and numeric. They are passed through intValue, so
     * an amount of 6.9 reaches b.a as 6. Platform and currency are fixed literals.
     */
    private boolean handleTrackPurchaseEvent(Map data, ICommandProxy cmdProxy) {
        Command result = null;
        if (!inited) {
            Log.e(TAG, "未实例化tracker");
            result = CommandUtil.buildError(Consts.REQ_ACTION_TT_TRACK_PURCHASE_EVENT, TRACK_UNINIT, "未实例化tracker");
        } else {
            String contentType = (String) data.get("contentType");
            String contentName = (String) data.get("contentName");
            String contentID = (String) data.get("contentID");
            Number contentNumber = (Number) data.get("contentNumber");
            Number amount = (Number) data.get("amount");
            Log.d(TAG, "JS tracker purchase " + contentType + " : " + contentID);
            b.a(contentType, contentName, contentID, contentNumber.intValue(), "android", "CNY", true, amount.intValue());
            result = CommandUtil.buildSuccess(Consts.REQ_ACTION_TT_TRACK_PURCHASE_EVENT);
        }
        sendCommand(result, cmdProxy);
        return true;
    }

    /**
     * Same flow as the login handler, with c.a(uniqueId) first and then b.b instead of b.a.
     */
    private boolean handleTrackRegisterEvent(Map data, ICommandProxy cmdProxy) {
        Command result = null;
        if (!inited) {
            Log.e(TAG, "未实例化tracker");
            result = CommandUtil.buildError(Consts.REQ_ACTION_TT_TRACK_REGISTER_EVENT, TRACK_UNINIT, "未实例化tracker");
        } else {
            String method = (String) data.get("method");
            String uniqueId = (String) data.get("uniqueId");
            Log.d(TAG, "JS tracker registe " + uniqueId + " : " + method);
            c.a(uniqueId);
            b.b(method, true);
            result = CommandUtil.buildSuccess(Consts.REQ_ACTION_TT_TRACK_REGISTER_EVENT);
        }
        sendCommand(result, cmdProxy);
        return true;
    }

    /**
     * Returns false for any action other than the three tracking names, reporting the command as
     * unhandled.
     */
    @Override
    public boolean digest(Command cmd, ICommandProxy cmdProxy) {
        switch (cmd.action) {
            case Consts.REQ_ACTION_TT_TRACK_LOGIN_EVENT:
                return handleTrackLoginEvent(cmd.extra, cmdProxy);
            case Consts.REQ_ACTION_TT_TRACK_REGISTER_EVENT:
                return handleTrackRegisterEvent(cmd.extra, cmdProxy);
            case Consts.REQ_ACTION_TT_TRACK_PURCHASE_EVENT:
                return handleTrackPurchaseEvent(cmd.extra, cmdProxy);
        }
        return false;
    }

    @Override
    public boolean digestRespCmd(Command command, ICommandProxy cmdProxy) {
        return false;
    }


    @Override
    public void onPause(Activity activity) {
        // Skipped while c.b() is empty or no resume has been forwarded.
        if (!TextUtils.isEmpty(c.b()) && isResumed) {
            Log.d(TAG, "onPause TrackerManager " + activity);
            c.b(activity);
            isResumed = false;
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!TextUtils.isEmpty(c.b())) {
            Log.d(TAG, "onResume TrackerManager " + activity);
            c.a(activity);
            isResumed = true;
        }
    }

    @Override
    public void register(GameSDKConfig config) {
        // Skipped when already initialised or no TTTrackID is configured, so repeated register
        // calls do not register twice.
        if (!inited && !TextUtils.isEmpty(config.TTTrackID)) {
            registerApp(config.TTTrackID, config.TTAppName);
        }
    }

    /**
     * parseInt runs before inited is set, so a non-numeric ID throws NumberFormatException and
     * leaves the processor uninitialised. registerApp itself does not check inited.
     */
    public void registerApp(String trackID, String appName) {
        int iTrackID = Integer.parseInt(trackID);
        inited = true;
        Log.d(TAG, "register TrackerManager " + iTrackID + ": " + appName + ": " + mContext);
        // Builds a value through f from the context, appName, a fixed literal and the numeric ID,
        // then hands it to c.a.
        com.ss.android.b.b.c.a(f.a(mContext).a(appName).b("hortor").a(iTrackID).a());
        c.a(true);
        c_2.a(0);
        Log.d(TAG, "deviceID=" + c.a() + " SSID=" + c.c() + " installID=" + c.b());
    }
}
