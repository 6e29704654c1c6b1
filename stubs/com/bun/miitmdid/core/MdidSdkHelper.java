/*
 * Stand-in for the MSA OAID SDK (com.bun), the device identifier service. Its ids are made once
 * on this device and kept.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

/** Answers OnSupport at once with this device's ids. */
public class MdidSdkHelper {
    private static final String PREFS = "msa_ids";

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String oaid = id(prefs, "oaid");
        final String vaid = id(prefs, "vaid");
        final String aaid = id(prefs, "aaid");
        // Ids are always reported as supported, and the answer comes before 0 is returned. The MSA
        // SDK can report no support or answer later.
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }

    private static String id(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
