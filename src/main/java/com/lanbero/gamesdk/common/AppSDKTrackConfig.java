/*
 * Holds the two tracking settings: track ID and app name.
 */
package com.lanbero.gamesdk.common;

public class AppSDKTrackConfig {
    // 头条数据上报Track Id
    public String TTTrackID;

    /**
     * 字节跳动追踪配置
     */
    public String TTAppName;
}
