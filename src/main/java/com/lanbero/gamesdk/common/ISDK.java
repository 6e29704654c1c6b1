/*
 * Contract for an SDK: accept Command responses and expose its GameSDKConfig.
 */
package com.lanbero.gamesdk.common;

public interface ISDK {
    void onRespMessage(Command command);

    GameSDKConfig config();
}
