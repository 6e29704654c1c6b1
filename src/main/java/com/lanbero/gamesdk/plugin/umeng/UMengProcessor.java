/*
 * Command processor that wires three actions to calls on a_2 and c_2. Device and event actions go
 * through digest and answer through ICommandProxy. The init action goes through syncDigest and
 * returns a ProcessorResult directly. Registration happens either from GameSDKConfig or from the
 * init command's appId and channel, and both routes end in the same register(appID, channel)
 * sequence.
 */
package com.lanbero.gamesdk.plugin.umeng;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.d.a.c_2;
import com.d.b.a_2;
import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.HashMap;
import java.util.Map;

public class UMengProcessor extends BaseCommandProcessor {
    private static final String TAG = "UMengProcessor";

    public UMengProcessor(Context context) {
        super(context);
    }

    @Override
    public void register(GameSDKConfig config) {
        // An empty or null umengAppID skips registration entirely.
        if(TextUtils.isEmpty(config.umengAppID)){
            return;
        }
        register(config.umengAppID, config.channel);
    }

    /**
     * Makes the a_2 and c_2 calls in a fixed order, with the context from BaseCommandProcessor.
     */
    public void register(String appID, String channel) {
        a_2.a(true);
        // 1: phone device type
        a_2.a(mContext, appID, channel, 1, null);
        c_2.a(c_2.a.AUTO);
        a_2.b(true);
    }

    @Override
    public void bindActivity(Activity activity) {
        // Keeps the activity in mContainerAct until unbindActivity clears it.
        mContainerAct = activity;
    }

    @Override
    public void unbindActivity() {
        mContainerAct = null;
    }

    @Override
    public boolean digest(Command cmd, ICommandProxy cmdProxy) {
        // The init action is not matched here; it is only handled by syncDigest.
        switch (cmd.action) {
            case Consts.REQ_ACTION_UMENG_GET_DEVICE:
                return handleGetDevice(cmd.extra, cmdProxy);
            case Consts.REQ_ACTION_UMENG_EVENT:
                return handleOnEvent(cmd.extra, cmdProxy);
        }
        return false;
    }

    @Override
    public boolean digestRespCmd(Command command, ICommandProxy cmdProxy) {
        return false;
    }

    @Override
    public ProcessorResult syncDigest(Command cmd) {
        switch (cmd.action) {
            case Consts.REQ_ACTION_UMENG_INIT:
                return handleInit(cmd.extra);
        }
        // Unmatched actions return null rather than a result with handle set to false.
        return null;
    }

    /**
     * Missing appId or channel default to "". Unlike register(config), registration then still
     * runs with the empty strings. Device info is logged only when at least two entries come back.
     */
    public BaseCommandProcessor.ProcessorResult handleInit(Map data) {
        final String appID = SafeMap.transformTo(data, "appId", "");
        final String channel = SafeMap.transformTo(data, "channel", "");
        register(appID, channel);
        Log.d(TAG, "umid=" + (a_2.a(mContext)));
        String[] deviceInfos = a_2.b(mContext);
        if (deviceInfos != null && deviceInfos.length >= 2) {
            Log.d(TAG, "device_id=" + deviceInfos[0] + " mac=" + deviceInfos[1]);
        }
        BaseCommandProcessor.ProcessorResult result = new BaseCommandProcessor.ProcessorResult();
        result.handle = true;
        return result;
    }

    /**
     * deviceID and mac stay "" when a_2.b returns null or fewer than two entries. The reply reuses
     * the request's action name and carries both keys in its extra.
     */
    public boolean handleGetDevice(Map data, ICommandProxy cmdProxy) {
        String deviceID = "";
        String mac = "";
        String[] deviceInfos = a_2.b(mContext);
        if (deviceInfos != null && deviceInfos.length >= 2) {
            deviceID = deviceInfos[0];
            mac = deviceInfos[1];
            Log.d(TAG, "device_id=" + deviceInfos[0] + " mac=" + deviceInfos[1]);
        }
        Map respExtra = new HashMap();
        respExtra.put("deviceID", deviceID);
        respExtra.put("mac", mac);
        Command respCmd = CommandUtil.build(Consts.REQ_ACTION_UMENG_GET_DEVICE, respExtra);
        cmdProxy.sendCommand(respCmd);
        return true;
    }

    /**
     * eventId defaults to "" and attributes to null. A missing duration becomes 0, and a
     * fractional one is truncated by intValue. A success reply is sent after the call to c_2.a
     * returns.
     */
    public boolean handleOnEvent(Map data, ICommandProxy cmdProxy) {
        final String eventId = SafeMap.transformTo(data, "eventId", "");
        Map attributes = SafeMap.transformTo(data, "attributes", null);
        Number duration = SafeMap.transformTo(data, "duration", null);

        int val = 0;
        if (duration != null) {
            val = duration.intValue();
        }
        c_2.a(mContext, eventId, attributes, val);
        cmdProxy.sendCommand(CommandUtil.buildSuccess(Consts.REQ_ACTION_UMENG_EVENT));
        return true;
    }
}
