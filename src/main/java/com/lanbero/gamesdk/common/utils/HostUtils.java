package com.lanbero.gamesdk.common.utils;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.consts.HostConsts;

/**
 * Picks each service's host by env: the PROD host for env 0, the TEST host otherwise. The Java
 * system property "gamesdk.host" (e.g. "http://127.0.0.1:8123"), when set, replaces every host.
 */
public class HostUtils {
    public static final String HOST_PROPERTY = "gamesdk.host";

    private static String pick(GameSDKConfig config, String prod, String test) {
        // Read on every call, so a change takes effect on the next lookup; an empty value counts
        // as unset.
        String host = System.getProperty(HOST_PROPERTY);
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        // A null config picks PROD, like env 0; any other env, e.g. 1, picks TEST.
        return config == null || config.env == 0 ? prod : test;
    }

    public static String getUserCenterHost(GameSDKConfig config) {
        return pick(config, HostConsts.HOST_UC_PROD, HostConsts.HOST_UC_TEST);
    }

    public static String getPayCenterHost(GameSDKConfig config) {
        return pick(config, HostConsts.HOST_PAY_PROD, HostConsts.HOST_PAY_TEST);
    }

    public static String getPlatformHost(GameSDKConfig config) {
        return pick(config, HostConsts.HOST_PLATFORM_PROD, HostConsts.HOST_PLATFORM_TEST);
    }

    public static String getSApiHost(GameSDKConfig config) {
        return pick(config, HostConsts.HOST_SAPI_PROD, HostConsts.HOST_SAPI_TEST);
    }
}
