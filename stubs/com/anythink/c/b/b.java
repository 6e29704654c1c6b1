/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.c.b;

import com.anythink.core.b.h;

/** Rewarded-video listener. */
public interface b {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(h adError);

    void onRewardedVideoAdPlayStart(com.anythink.core.b.a entity);

    void onRewardedVideoAdPlayEnd(com.anythink.core.b.a entity);

    void onRewardedVideoAdPlayFailed(h adError, com.anythink.core.b.a entity);

    void onRewardedVideoAdClosed(com.anythink.core.b.a entity);

    void onRewardedVideoAdPlayClicked(com.anythink.core.b.a entity);

    void onReward(com.anythink.core.b.a entity);
}
