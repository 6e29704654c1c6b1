/*
 * Generic callback taking a sender of type T and a Command.
 */
package com.lanbero.gamesdk.common;

public interface IObserver<T> {
    void onCompleted(T sender, Command command);
}
