/*
 * Stand-in for the ByteDance tracker SDK (com.bytedance / com.ss.android, names as the SDK ships
 * them). Nothing is sent anywhere: ids are made at init, and events are kept in memory.
 */
package com.bytedance.a.b;

/** Tracker log level switch. */
public class c_2 {
    private static int sLevel;

    public static void a(int level) {
        sLevel = level;
    }
}
