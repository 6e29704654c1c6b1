/*
 * Builds ad show and ad finish event maps and posts them through the EventBus singleton under
 * EVENT_AD_SHOW and EVENT_AD_FINISH. Each call creates a new HashMap, so listeners get separate
 * payloads. notify runs the listeners in turn on the caller's thread before returning.
 */
package com.lanbero.gamesdk.common.logs;

import com.lanbero.gamesdk.common.consts.EventConsts;
import com.lanbero.gamesdk.common.foundation.EventBus;

import java.util.HashMap;
import java.util.Map;

public class HTLogUtils {

    public static void onAdShowBegin(String adType, String slotId) {
        onAdShow(adType, slotId, "begin");
    }

    public static void onAdShowEnd(String adType, String slotId) {
        onAdShow(adType, slotId, "suc");
    }

    public static void onAdShow(String adType, String slotId, String eventStep) {
        Map eventMap = new HashMap();
        eventMap.put("adType", adType);
        eventMap.put("slotID", slotId);
        eventMap.put("eventStep", eventStep);
        EventBus.getInstance().notify(EventConsts.EVENT_AD_SHOW, eventMap);
    }

    public static void onAdFinishByCompleted(String adType, String slotId, int closeType) {
        onAdFinish(adType, slotId, "complete", 0, closeType);
    }

    /**
     * Unlike the three-argument overload, this first sends a show event with step suc, then a
     * finish event with closeType 0.
     */
    public static void onAdFinishByCompleted(String adType, String slotId) {
        onAdShowEnd(adType, slotId);
        onAdFinish(adType, slotId, "complete", 0, 0);
    }

    public static void onAdFinishByFailed(String adType, String slotId, int errorCode) {
        // A failure sends closeType -1 and carries the error code in eventState, where a
        // completion sends 0.
        onAdFinish(adType, slotId, "fail", errorCode, -1);
    }

    public static void onAdFinish(String adType, String slotId, String eventStep, int eventState, int closeType) {
        Map eventMap = new HashMap();
        eventMap.put("adType", adType);
        eventMap.put("slotID", slotId);
        eventMap.put("eventStep", eventStep);
        eventMap.put("closeType", closeType);
        eventMap.put("eventState", eventState);
        // adShowTime is always 0 here.
        eventMap.put("adShowTime", 0);
        EventBus.getInstance().notify(EventConsts.EVENT_AD_FINISH, eventMap);
    }
}
