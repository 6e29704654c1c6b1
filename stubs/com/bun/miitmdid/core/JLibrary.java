/*
 * Stand-in for the MSA OAID SDK (com.bun), the device identifier service. Its ids are made once
 * on this device and kept.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static Context sContext;

    public static void InitEntry(Context context) {
        sContext = context.getApplicationContext();
    }
}
