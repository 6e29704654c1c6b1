/*
 * Contract for an ad source with a drawer list, callback registration and start or stop of timed
 * display.
 */
package com.lanbero.gamesdk.common.cross;

import java.util.ArrayList;

public interface CrossAdInfo {

    String getAdsId();

    void reset();

    ArrayList<AdInfo> getDrawerAdList();

    void registerCallback(ICrossAdCallback callback);

    void startTimerShow();

    void stopTimerShow();
}
