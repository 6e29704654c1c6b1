/*
 * Gets one result; CallbackManager.error passes null data with the command.
 */
package com.lanbero.gamesdk.common;

public interface ICallback<T> {
    void onCompleted(T data, Command command);
}
