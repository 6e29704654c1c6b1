/*
 * Holds core app settings such as game ID, channel, key, request timeout and env, whose value is
 * one of the AppEnv_ constants 0 to 2.
 */
package com.lanbero.gamesdk.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppSDKConfig {

    /**
     * Source-only IntDef for lint; SDKProcessor.getEnvBy returns these same three values.
     */
    @IntDef({AppEnv_Product, AppEnv_Test, AppEnv_Development})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppEnv {}
    /**
     * 正式服
     */
    public static final int AppEnv_Product = 0;
    /**
     * 测试服
     */
    public static final int AppEnv_Test = 1;
    /**
     * 开发者
     */
    public static final int AppEnv_Development = 2;

    // 分配的gameid
    public String gameID;
    // 分销商标识
    public String channel;
    // 数据加密key
    public String key;
    // 是否开启 log
    public boolean isEnableLog;
    // 游戏版本
    public String gameVersion;
    // sdk版本
    public String sdkVersion;
    // 网络请求超时设置
    public int requestTimeout;
    // 服务器环境
    public int env;
}
