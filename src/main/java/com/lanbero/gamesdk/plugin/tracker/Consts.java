/*
 * Action names that TrackerProcessor.digest matches to route login, register and purchase tracking
 * commands.
 */
package com.lanbero.gamesdk.plugin.tracker;

public class Consts {
    public static final String REQ_ACTION_TT_TRACK_LOGIN_EVENT = "tt-track-login";
    public static final String REQ_ACTION_TT_TRACK_REGISTER_EVENT = "tt-track-register";
    public static final String REQ_ACTION_TT_TRACK_PURCHASE_EVENT = "tt-track-purchase";
}
