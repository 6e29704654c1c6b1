/*
 * Serves the SDK's own commands from the game side: startup configuration, device ID lookup and
 * storage, a device-record check and activation. digest routes each known action to a handler that
 * replies through the proxy with a command of the same action name and returns true; any other
 * action returns false. game-init sets the three fields that later commands and tryWriteDevice
 * read, so before it runs check_device_records reports false and get_deviceid looks the ID up
 * itself. syncDigest answers check_device_records at once from the same flag instead of sending a
 * reply.
 */
package com.lanbero.gamesdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lanbero.gamesdk.common.AppSDKConfig;
import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.foundation.EventBus;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.DeviceUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class SDKProcessor extends BaseCommandProcessor implements IDeviceHandler {

    /**
     * Whether write access to external storage was granted when game-init ran; tryWriteDevice
     * reads the SD card only when this and mExistDevice are both false.
     */
    private boolean mHavePermissions;
    /**
     * True when game-init found a cached device ID, or when tryWriteDevice later finds one on the
     * SD card; both the async and the sync check_device_records paths report it.
     */
    private boolean mExistDevice;
    /**
     * The device ID from the last init, get_deviceid or set_deviceid; tryWriteDevice writes it
     * back when it is not empty.
     */
    private String mCurDeviceID;


    public SDKProcessor(Context context) {
        super(context);

    }

    @Override
    public boolean digest(Command cmd, ICommandProxy proxy) {
        switch (cmd.action) {
            case "game-init":
                return handleInit(cmd.extra, proxy);
            case "get_deviceid":
                return handleGetDevice(cmd.extra, proxy);
            case "set_deviceid":
                return handleSetDevice(cmd.extra, proxy);
            case "check_device_records":
                return handleCheckDeviceRecords(proxy);
            case "activate":
                return handleActivate(proxy);
        }

        return false;
    }

    @Override
    public boolean digestRespCmd(Command cmd, ICommandProxy proxy) {
        // Response commands are never consumed by this processor.
        return false;
    }

    @Override
    public ProcessorResult syncDigest(Command cmd) {
        ProcessorResult result = new ProcessorResult();
        switch (cmd.action) {
            case "check_device_records":
                result.handle = true;
                // The flag goes back as a Boolean in result, and no reply is sent through a proxy.
                result.result = mExistDevice;
                break;
            default:
                result.handle = false;
        }

        return result;
    }

    private boolean handleInit(Map data, ICommandProxy proxy) {
        try {
            mHavePermissions = checkStoragePermissions();
            // Read before getDeviceID below, so it reflects whether an ID was already cached when
            // init began, not the one this call obtains.
            mExistDevice = !TextUtils.isEmpty(DeviceUtils.getCacheDeviceID(mContext));
            Log.d("SDK", " mExistDevice=" + mExistDevice + " mHavePermissions=" + mHavePermissions);
            // Stays empty when data is null, and the game-init reply is still sent with it.
            Map retData = new HashMap<String, Map>();
            if (data != null) {
                GameSDKConfig config = new GameSDKConfig();
                // Plain casts: a non-String value throws ClassCastException, which the catch turns
                // into an error reply; the other keys go through SafeMap with the last argument as
                // the fallback.
                config.WeChatAppID = (String) data.get("wechatAppID");
                config.QQAppID = (String) data.get("qqAppID");
                config.TTTrackID = SafeMap.transformTo(data, "ttTrackID", null);
                config.TTAppName = SafeMap.transformTo(data, "ttAppName", null);
                // The empty-list fallback keeps the AdsInfo.toString() log below from failing when
                // the key is missing.
                config.AdsInfo = SafeMap.transformTo(data, "adsInfo", new ArrayList<Map>());
                config.WxAdAppID = SafeMap.transformTo(data, "wxAdAppID", null);
                config.XiaomiAppID = SafeMap.transformTo(data, "xiaomiAppID", null);
                config.GDTAppID = SafeMap.transformTo(data, "gdtAppID", null);
                // Fallback is 10 * 1000 = 10000 milliseconds; requestTimeout below uses the same
                // fallback.
                config.VideoAdMaxWaitTime = SafeMap.transformTo(data, "videoAdMaxWaitTime", 10 * 1000);
                config.PreloadRVSlotIDs = SafeMap.transformTo(data, "rewardVideosSlotIDs", null);
                config.PreloadFSVSlotIDs = SafeMap.transformTo(data, "fullVideosSlotIDs", null);
                config.RequestTimeout = SafeMap.transformTo(data, "requestTimeout", 10 * 1000);
                config.GameID = SafeMap.transformTo(data, "gameId", null);
                config.GameVersion = SafeMap.transformTo(data, "gameVersion", null);
                // A missing "env" key reads as "" and so falls back to production.
                String envString = SafeMap.transformTo(data, "env", "");
                config.env = getEnvBy(envString);
                config.channel = SafeMap.transformTo(data, "channel", null);
                config.key = SafeMap.transformTo(data, "key", null);
                config.googleDeviceId = SafeMap.transformTo(data, "googleDeviceId", null);
                config.umengAppID = SafeMap.transformTo(data, "umengAppId", null);
                config.isEnableLog = SafeMap.transformTo(data, "isEnableLog", false);
                config.sdkVersion = GameSDK.SDKVERSION;
                Log.d("TAG", "GameSDK.VERSION" + GameSDK.SDKVERSION);
                Log.d("TAG", "config.sdkVersion" + config.sdkVersion);
                Log.d("GameSDK", String.format("%s, %s", config.WeChatAppID, config.WxAdAppID));
                Log.d("GameSDK", "JS AdsInfo: " + config.AdsInfo.toString());
                GameSDK.getInstance().setConfig(config);
                Map<String, String> deviceInfo = SystemUtils.getDeviceInfo(mContext);
                // Kept in mCurDeviceID so get_deviceid and tryWriteDevice reuse it.
                mCurDeviceID = DeviceUtils.getDeviceID(mContext);
                retData.put("deviceID", mCurDeviceID);
                retData.put("deviceInfo", deviceInfo);
                Log.d("GameSDK", "deviceID=" + mCurDeviceID);
            }
            // Posted on every successful pass, even when data is null; if an earlier step throws,
            // neither this event nor the normal reply is sent, only the error reply.
            EventBus.getInstance().notify("EVENT_SDK_INIT", null);
            proxy.sendCommand(CommandUtil.build("game-init", retData));
        } catch (Exception e) {
            e.printStackTrace();
            proxy.sendCommand(CommandUtil.buildError("game-init", META_CODE_ERROR, e.toString()));
        }

        // True on both the success and the error path, since a reply has been sent either way.
        return true;
    }

    /**
     * Maps the env text to an AppSDKConfig constant ignoring case, e.g. "DEV" becomes "dev" and
     * gives AppEnv_Development (2), while "staging" gives AppEnv_Product (0). env must not be
     * null, since toLowerCase is called on it.
     */
    private int getEnvBy(String env) {
        switch (env.toLowerCase()) {
            case "test":
                return AppSDKConfig.AppEnv_Test;
            case "dev":
                return AppSDKConfig.AppEnv_Development;
            default:
                return AppSDKConfig.AppEnv_Product;
        }
    }

    /**
     * Replies with the cached ID and looks it up only when none is cached yet, so it also answers
     * before game-init.
     */
    private boolean handleGetDevice(Map data, ICommandProxy proxy) {
        try {
            if (TextUtils.isEmpty(mCurDeviceID)) {
                mCurDeviceID = DeviceUtils.getDeviceID(mContext);
            }
            Map retMap = new HashMap<>();
            retMap.put("deviceID", mCurDeviceID);
            proxy.sendCommand(CommandUtil.build("get_deviceid", retMap));
        } catch (Exception e) {
            e.printStackTrace();
            proxy.sendCommand(CommandUtil.buildError("get_deviceid", META_CODE_ERROR, e.toString()));
        }

        return true;
    }

    /**
     * A non-empty deviceID is stored through DeviceUtils and in mCurDeviceID; an empty or missing
     * one is skipped but success is still sent. Null data throws on get and becomes an error
     * reply.
     */
    private boolean handleSetDevice(Map data, ICommandProxy proxy) {
        try {
            String deviceID = (String) data.get("deviceID");
            if (!TextUtils.isEmpty(deviceID)) {
                DeviceUtils.setDeviceID(mContext, deviceID);
                mCurDeviceID = deviceID;
            }
            proxy.sendCommand(CommandUtil.buildSuccess("set_deviceid"));
        } catch (Exception e) {
            e.printStackTrace();
            proxy.sendCommand(CommandUtil.buildError("set_deviceid", META_CODE_ERROR, e.toString()));
        }

        return true;
    }

    /**
     * Replies with "existed" set to mExistDevice, which stays false until game-init or
     * tryWriteDevice sets it.
     */
    private boolean handleCheckDeviceRecords(ICommandProxy proxy) {
        try {
            Map retMap = new HashMap<>();
            retMap.put("existed", mExistDevice);
            proxy.sendCommand(CommandUtil.build("check_device_records", retMap));
        } catch (Exception e) {
            proxy.sendCommand(CommandUtil.buildError("check_device_records", META_CODE_ERROR, e.toString()));
        }

        return true;
    }


    /**
     * Only posts EVENT_ACTIVATE; unlike the other actions, no reply command is sent.
     */
    private boolean handleActivate(ICommandProxy proxy) {
        EventBus.getInstance().notify("EVENT_ACTIVATE", null);
        return true;
    }

    private boolean checkStoragePermissions() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Two steps: when init found neither storage permission nor a cached ID, look for an ID on the
     * SD card and update mExistDevice, which changes what check_device_records reports afterwards;
     * then, if a device ID is known, write it back through DeviceUtils.setDeviceID.
     */
    @Override
    public void tryWriteDevice() {
        if (!mHavePermissions && !mExistDevice) {
            String idDevice = DeviceUtils.getDeviceIDFromSDCard(mContext);
            mExistDevice = !TextUtils.isEmpty(idDevice);
            Log.d("SDK", " mExistDevice=" + mExistDevice);
        }

        if (!TextUtils.isEmpty(mCurDeviceID)) {
            DeviceUtils.setDeviceID(mContext, mCurDeviceID);
        }
    }
}
