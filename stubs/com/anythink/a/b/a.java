/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.a.b;

import com.anythink.core.b.h;

/** Banner listener. */
public interface a {
    void onBannerLoaded();

    void onBannerFailed(h adError);

    void onBannerClicked(com.anythink.core.b.a entity);

    void onBannerShow(com.anythink.core.b.a entity);

    void onBannerClose(com.anythink.core.b.a entity);

    void onBannerAutoRefreshed(com.anythink.core.b.a entity);

    void onBannerAutoRefreshFail(h adError);
}
