/*
 * String constants for the log plugin: the command action it answers, two server paths appended to
 * the platform host, and three event names.
 */
package com.lanbero.gamesdk.plugin.htlog;

public class Consts {


    public static final String REQ_ACTION_HTLOG_REPORT = "htlog-report";


    public static final String PATH_HTLOG_URL = "/htlog/api/v1/log";

    //上报激活
    public static final String PROMPTLY_LOG ="/wxlog/api/v1/log/app/promptly";



    public static final String HTEventNameInit = "sdk_init";
    public static final String HTEventNameLogin = "sdk_login";
    public static final String HTEventNameVideAdShow = "sdk_vieo_ad_show";
}
