/*
 * Stand-in for the AnyThink ads SDK (com.anythink, names as the SDK ships them). No ad network is
 * reached: a unit id loads, an empty one fails, and showing plays through the ad events.
 */
package com.anythink.a.b;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.b.Loader;

/** Banner view: a() loads, and a loaded banner shows itself. */
public class b extends FrameLayout {
    private String unitId;
    private a listener;

    public b(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(a listener) {
        this.listener = listener;
    }

    public void a() {
        Loader.load(unitId, new Loader.Result() {
            @Override
            public void loaded() {
                if (listener != null) {
                    listener.onBannerLoaded();
                    listener.onBannerShow(new com.anythink.core.b.a(unitId, "banner"));
                }
            }

            @Override
            public void failed(com.anythink.core.b.h error) {
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
            }
        });
    }
}
