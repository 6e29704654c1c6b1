/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.c.b;

import android.content.Context;

import com.anythink.core.b.FullScreenAd;
import com.anythink.core.b.h;

/** Rewarded video. */
public class a extends FullScreenAd {
    private b listener;

    public a(Context context, String unitId) {
        super(unitId, "rewarded_video");
    }

    public void a(b listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    protected void onFailed(h error) {
        if (listener != null) {
            listener.onRewardedVideoAdFailed(error);
        }
    }

    @Override
    protected boolean play(com.anythink.core.b.a entity) {
        if (listener == null) {
            return false;
        }
        // Fires every event at once; the real SDK plays a video first.
        listener.onRewardedVideoAdPlayStart(entity);
        listener.onRewardedVideoAdPlayEnd(entity);
        listener.onReward(entity);
        listener.onRewardedVideoAdClosed(entity);
        return true;
    }
}
