/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;

/** The application context and the game's activity, given by the host. */
public class FrameworkContext {
    private static final FrameworkContext sInstance = new FrameworkContext();
    private Context context;
    private Activity activity;

    public static FrameworkContext getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }
}
