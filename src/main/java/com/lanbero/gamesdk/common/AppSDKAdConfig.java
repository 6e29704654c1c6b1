/*
 * Holds one ad network's setup: adType picks the network from the AdType_ constants 0 to 7,
 * alongside its app ID, the longest video wait and the reward and full-screen video slot IDs to
 * preload.
 */
package com.lanbero.gamesdk.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AppSDKAdConfig {

    /**
     * Source-only IntDef: lets lint check ints against the AdType_ list, with no runtime effect.
     */
    @IntDef({AdType_TT, AdType_GDT, AdType_XM, AdType_VIVO, AdType_4399, AdType_OPPO, AdType_GOOGLE, AdType_APPLOVIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {

    }
    public static final int AdType_TT = 0;
    public static final int AdType_GDT = 1;
    public static final int AdType_XM = 2;
    public static final int AdType_VIVO = 3;
    public static final int AdType_4399 = 4;
    public static final int AdType_OPPO = 5;
    public static final int AdType_GOOGLE = 6;
    public static final int AdType_APPLOVIN = 7;

    public int adType;
    // 广告app id
    public String adAppId;

    public int videoAdMaxWaitTime; // 视频最大等待时间

    public List<String> preloadRewardVideoSlotIDs;

    public List<String> preloadFullVideoSlotIDs;
}
