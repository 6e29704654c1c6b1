/*
 * Stand-in for the Umeng analytics SDK (com.d, names as the SDK ships them). Nothing is sent
 * anywhere: ids are made on this device and events are kept in memory.
 */
package com.d.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/** Umeng config: log switch, init, and the device's ids. */
public class a_2 {
    private static final String PREFS = "umeng_stub";
    private static boolean sLog;
    private static boolean sEncrypt;
    private static String sAppKey;
    private static String sChannel;

    public static void a(boolean enableLog) {
        sLog = enableLog;
    }

    public static void b(boolean encrypt) {
        sEncrypt = encrypt;
    }

    public static void a(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        if (sLog) {
            Log.d("UMeng", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
        }
    }

    /** The umid, empty before init. */
    public static String a(Context context) {
        return sAppKey == null ? "" : id(context, "umid");
    }

    /** {deviceId, mac}, or null before init. */
    public static String[] b(Context context) {
        if (sAppKey == null) {
            return null;
        }
        return new String[]{id(context, "device_id"), id(context, "mac")};
    }

    private static String id(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            if ("mac".equals(key)) {
                id = id.substring(0, 12).replaceAll("(..)(?!$)", "$1:");
            }
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
