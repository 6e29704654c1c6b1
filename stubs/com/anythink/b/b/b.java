/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.b.b;

import com.anythink.core.b.h;

/** Interstitial listener. */
public interface b {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(h adError);

    void onInterstitialAdClicked(com.anythink.core.b.a entity);

    void onInterstitialAdShow(com.anythink.core.b.a entity);

    void onInterstitialAdClose(com.anythink.core.b.a entity);

    void onInterstitialAdVideoStart(com.anythink.core.b.a entity);

    void onInterstitialAdVideoEnd(com.anythink.core.b.a entity);

    void onInterstitialAdVideoError(h adError);
}
