/*
 * Stand-in for the Tencent YSDK modules the anti-addiction module calls
 * (com.tencent.ysdk.module); only the called members are kept.
 */
package com.tencent.ysdk.module;

import android.util.Log;

/** Base of the YSDK modules. */
public abstract class AntiAddictionBaseModule {
    protected String name;

    public void init() {
        Log.d("YSDKModule", "init " + name);
    }

    protected void selfCheck() {
        Log.d("YSDKModule", "selfCheck " + name);
    }
}
