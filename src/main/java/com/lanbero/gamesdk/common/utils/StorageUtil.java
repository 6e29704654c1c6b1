/*
 * Stores, reads and removes string values by key in one private SharedPreferences file that all
 * three methods share. Writes use apply, which saves to disk asynchronously. getStorage returns
 * null for a key that was never set or has been cleared.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageUtil {
    private static final String PREFS_FILE = "sdk_storage.xml";

    public static void clearStorage(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        settings.edit().remove(key).apply();
    }

    public static String getStorage(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    public static void setStorage(String key, String val, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        settings.edit().putString(key, val).apply();
    }
}
