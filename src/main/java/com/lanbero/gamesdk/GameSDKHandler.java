/*
 * Host-side sink that receives every outgoing message string from CommandProxy.
 */
package com.lanbero.gamesdk;

public interface GameSDKHandler {

    void sendMsg(String message);
}
