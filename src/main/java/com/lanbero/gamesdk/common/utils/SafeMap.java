/*
 * Reads a map entry with a fallback: a null map, a missing key or a null value all give
 * defaultValue.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.Map;

public class SafeMap {

    public static <T> T transformTo(Map m, String key, T defaultValue) {
        if (m == null)
            return defaultValue;

        T targetValue = defaultValue;

        try {
            if (m.get(key) != null) {
                // The cast is unchecked because of erasure, so a value of another type passes
                // through here and fails with ClassCastException only where the caller uses it as
                // T.
                targetValue = (T) m.get(key);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetValue;
    }

    public static <T> T transformTo(Map m, String key, T defaultValue, Class<T> cls) {
        if (m == null)
            return defaultValue;

        T targetValue = defaultValue;

        try {
            Object obj = m.get(key);
            // isInstance makes a value of the wrong type fall back to defaultValue.
            if (obj != null && cls.isInstance(obj)) {
                targetValue = (T) obj;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetValue;
    }

}
