/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.b.b;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.b.Loader;

/** Interstitial ad: a() loads, b() tells whether it is ready, a(Activity) shows it. */
public class a {
    private final String unitId;
    private b listener;
    private boolean ready;

    public a(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a() {
        Loader.load(unitId, new Loader.Result() {
            @Override
            public void loaded() {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void failed(com.anythink.core.b.h error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public boolean b() {
        return ready;
    }

    public void a(Activity activity) {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        com.anythink.core.b.a entity = new com.anythink.core.b.a(unitId, "interstitial");
        listener.onInterstitialAdShow(entity);
        listener.onInterstitialAdVideoStart(entity);
        listener.onInterstitialAdVideoEnd(entity);
        listener.onInterstitialAdClose(entity);
    }
}
