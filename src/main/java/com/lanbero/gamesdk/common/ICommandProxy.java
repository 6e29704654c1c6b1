/*
 * Outbound channel; SDKProcessor sends its reply commands through sendCommand.
 */
package com.lanbero.gamesdk.common;

public interface ICommandProxy {

    void sendCommand(Command command);
    void sendMsg(String msg);

}
