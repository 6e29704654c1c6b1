/*
 * Event names used as EventBus keys; each constant's value equals its own name.
 */
package com.lanbero.gamesdk.common.consts;

public class EventConsts {
    public static final String EVENT_SDK_INIT = "EVENT_SDK_INIT";
    public static final String EVENT_USER_LOGINED = "EVENT_USER_LOGINED";
    public static final String EVENT_AD_SHOW = "EVENT_AD_SHOW";
    public static final String EVENT_AD_FINISH = "EVENT_AD_FINISH";
    public static final String EVENT_ACTIVATE = "EVENT_ACTIVATE";
}
