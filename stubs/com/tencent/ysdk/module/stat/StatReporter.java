/*
 * Stand-in for the Tencent YSDK modules the anti-addiction module calls
 * (com.tencent.ysdk.module); only the called members are kept.
 */
package com.tencent.ysdk.module.stat;

import android.util.Log;

import java.util.Map;

/** Statistics: logged here. */
public class StatReporter {

    public static void reportException(String tag, Throwable e) {
        Log.e("YSDKStat", "exception " + tag, e);
    }

    public static void reportEvent(String name, int code, String msg, Map params, long time, boolean realTime) {
        Log.d("YSDKStat", name + " " + code + " " + msg + " " + params + " " + time);
    }
}
