/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.core.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * What the interstitial and the rewarded video share: a() loads, b() is ready, a(Activity) plays
 * on a later turn of the main looper, as the ad's own screen opens after the call returns.
 */
public abstract class FullScreenAd {
    private final String unitId;
    private final String format;
    private boolean ready;

    protected FullScreenAd(String unitId, String format) {
        this.unitId = unitId;
        this.format = format;
    }

    public void a() {
        Loader.load(unitId, new Loader.Result() {
            @Override
            public void loaded() {
                ready = true;
                onLoaded();
            }

            @Override
            public void failed(h error) {
                onFailed(error);
            }
        });
    }

    public boolean b() {
        return ready;
    }

    public void a(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready && play(new a(unitId, format))) {
                    ready = false;
                }
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(h error);

    /** Plays the ad through its events; false when there is no listener to play to. */
    protected abstract boolean play(a entity);
}
