/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.core.b;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Loads asynchronously on the main thread, as the SDK answers a load. */
public final class Loader {
    public interface Result {
        void loaded();

        void failed(h error);
    }

    private Loader() {
    }

    public static void load(final String unitId, final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    result.failed(new h("3001", "placement id is empty"));
                } else {
                    result.loaded();
                }
            }
        });
    }
}
