/*
 * Stand-in for the ByteDance tracker SDK (com.bytedance / com.ss.android, names as the SDK ships
 * them). Nothing is sent anywhere: ids are made at init, and events are kept in memory.
 */
package com.ss.android.b.e;

import java.util.ArrayList;
import java.util.List;

/** Game events: a(...) login, b(...) register, the eight-value a(...) purchase. */
public class b {
    private static final List<String> sEvents = new ArrayList<>();

    public static void a(String method, boolean success) {
        add("login method=" + method + " success=" + success);
    }

    public static void b(String method, boolean success) {
        add("register method=" + method + " success=" + success);
    }

    public static void a(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean success, int amount) {
        add("purchase type=" + contentType + " name=" + contentName + " id=" + contentId + " number="
                + contentNumber + " channel=" + paymentChannel + " currency=" + currency + " success="
                + success + " amount=" + amount);
    }

    private static void add(String event) {
        synchronized (sEvents) {
            sEvents.add(event + " user=" + com.ss.android.b.b.c.userUniqueId());
        }
    }

    /** The events reported so far, oldest first. */
    public static List<String> events() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
