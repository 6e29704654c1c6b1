/*
 * Stand-in for the Umeng analytics SDK (com.d, names as the SDK ships them). Nothing is sent
 * anywhere: ids are made on this device and events are kept in memory.
 */
package com.d.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Umeng events. */
public class c_2 {
    public enum a {
        AUTO, MANUAL
    }

    private static a sMode = a.AUTO;
    private static final List<String> sEvents = new ArrayList<>();

    public static void a(a mode) {
        sMode = mode;
    }

    public static void a(Context context, String eventId, Map attributes, int duration) {
        synchronized (sEvents) {
            sEvents.add(eventId + " " + attributes + " duration=" + duration);
        }
    }

    /** The events reported so far, oldest first. */
    public static List<String> events() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
