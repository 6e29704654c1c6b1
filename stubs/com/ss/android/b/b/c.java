/*
 * Stand-in for the ByteDance tracker SDK (com.bytedance / com.ss.android, names as the SDK ships
 * them). Nothing is sent anywhere: ids are made at init, and events are kept in memory.
 */
package com.ss.android.b.b;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

/** Tracker entry: init, ids, user unique id and activity sessions. */
public class c {
    private static f sConfig;
    private static String sDeviceId = "";
    private static String sInstallId = "";
    private static String sSsid = "";
    private static String sUserUniqueId;
    private static boolean sEncrypt;
    private static Activity sSession;

    public static synchronized void a(f config) {
        sConfig = config;
        if (sInstallId.isEmpty()) {
            sDeviceId = UUID.randomUUID().toString();
            sInstallId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            sSsid = UUID.randomUUID().toString();
        }
        Log.d("Tracker", "init aid=" + config.aid + " app=" + config.appName + " channel=" + config.channel);
    }

    public static void a(boolean encrypt) {
        sEncrypt = encrypt;
    }

    public static void a(String userUniqueId) {
        sUserUniqueId = userUniqueId;
    }

    public static String a() {
        return sDeviceId;
    }

    public static String b() {
        return sInstallId;
    }

    public static String c() {
        return sSsid;
    }

    /** Session start. */
    public static void a(Activity activity) {
        sSession = activity;
    }

    /** Session end. */
    public static void b(Activity activity) {
        if (sSession == activity) {
            sSession = null;
        }
    }

    public static String userUniqueId() {
        return sUserUniqueId;
    }
}
