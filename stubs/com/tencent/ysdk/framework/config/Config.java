/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework.config;

import android.content.Context;
import android.os.Bundle;

import com.tencent.ysdk.framework.FrameworkContext;

/** The app's switches: boolean meta-data of its manifest. */
public class Config {

    public static boolean isSwitchEnabled(String key, boolean def) {
        Context context = FrameworkContext.getInstance().getContext();
        Bundle metaData = context == null ? null : context.getApplicationInfo().metaData;
        return metaData == null ? def : metaData.getBoolean(key, def);
    }
}
