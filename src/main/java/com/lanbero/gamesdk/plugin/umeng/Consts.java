/*
 * Action names UMengProcessor routes: init through syncDigest, device lookup and events through
 * digest.
 */
package com.lanbero.gamesdk.plugin.umeng;

public class Consts {
    public static final String REQ_ACTION_UMENG_INIT = "umeng-init";
    public static final String REQ_ACTION_UMENG_GET_DEVICE = "umeng-get-device";
    public static final String REQ_ACTION_UMENG_EVENT = "umeng-event";
}
