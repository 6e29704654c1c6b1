/*
 * Sends debug messages to Android's log under the tag GameSDK, unless a tag is given.
 */
package com.lanbero.gamesdk.common.utils;

import android.util.Log;

/**
 * Debug logging under the SDK's tag.
 */
public class LogUtils {
    private static final String TAG = "GameSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
