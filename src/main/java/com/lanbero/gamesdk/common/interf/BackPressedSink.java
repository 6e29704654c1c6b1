/*
 * Receives the back-press outcome: whether the system may go back itself.
 */
package com.lanbero.gamesdk.common.interf;

public interface BackPressedSink {
    void onCompleted(boolean canSystemGoBack);
}
