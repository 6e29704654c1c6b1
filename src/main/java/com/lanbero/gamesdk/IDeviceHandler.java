/*
 * Implemented by processors that tryWriteSdcard asks to write device data.
 */
package com.lanbero.gamesdk;

public interface IDeviceHandler {

    void tryWriteDevice();
}
