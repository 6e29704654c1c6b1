/*
 * Collects the settings the game passes at startup: platform and ad app IDs, tracking names, video
 * and request timeouts, slot IDs to preload, game identity, env, channel, key and the logging
 * flag. SDKProcessor fills it from the game-init map, sets sdkVersion itself and hands it to
 * GameSDK.
 */
package com.lanbero.gamesdk.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameSDKConfig {

    /**
     * Same values 0 to 2 as the AppSDKConfig AppEnv_ constants; env receives the latter from
     * getEnvBy, so the two sets must stay equal.
     */
    public static final int App_Env_Type_Release = 0;
    public static final int App_Env_Type_Test = 1;
    public static final int App_Env_Type_Development = 2;

    /**
     * 微信开放平台appid
     */
    public String WeChatAppID;
    /**
     * QQ开放平台appid
     */
    public String QQAppID;
    /**
     * 字节跳动追踪配置
     */
    public String TTTrackID;
    public String TTAppName;
    public ArrayList<Map> AdsInfo;

    /**
     * android广告配置
     */
    public String WxAdAppID;
    public String XiaomiAppID;
    public String GDTAppID;
    public String VivoAppID;

    /**
     * Oppo广告配置
     */
    public String OppoAppID;

    /**
     * ApplovinAppID广告配置
     */
    public String ApplovinAppID;

    /**
     * 4399广告配置
     */
    public String a4399AppID;

    /**
     * Google广告配置
     */
    public String GoogleAppID;

    /**
     * 视频播放最大等待时间(毫秒级)
     */
    public int VideoAdMaxWaitTime;

    /**
     * 预加载视频广告位
     */
    public List<String> PreloadRVSlotIDs;
    public List<String> PreloadFSVSlotIDs;
    /**
     * SDKProcessor falls back to 10 * 1000 when the map lacks requestTimeout.
     */
    public int RequestTimeout;

    /**
     * 游戏ID
     */
    public String GameID;

    /**
     * Game version
     */
    public String GameVersion;


    /**
     * Channel
     */
    public String channel;
    /**
     * 数据签名密钥
     */
    public String key;
    /**
     * Running on which env: dev,test,release
     */
    public int env;
    /**
     * 是否开启 log
     */
    public boolean isEnableLog;
    /**
     * Google 设备 ID
     */
    public String googleDeviceId;
    /**
     * 友盟 app id
     */
    public String umengAppID;
    public String sdkVersion;
}
