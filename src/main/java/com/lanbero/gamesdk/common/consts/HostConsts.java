/*
 * Base URLs for four backend services, each as a production and a test host. Nothing here picks
 * one of the pair, so callers choose the environment.
 */
package com.lanbero.gamesdk.common.consts;

public class HostConsts {

    public static final String HOST_SAPI_PROD = "https://sapi.vendor.example";
    public static final String HOST_SAPI_TEST = "https://sapi-test.vendor.example";

    public static final String HOST_PAY_PROD = "https://pay-app-server.vendor.example";
    public static final String HOST_PAY_TEST = "https://pay-app-server-test.vendor.example";

    public static final String HOST_PLATFORM_PROD = "https://platform.vendor.example";
    public static final String HOST_PLATFORM_TEST = "https://platform-test.vendor.example";
    
    public static final String HOST_UC_PROD = "https://ucenter-app-server.vendor.example";
    public static final String HOST_UC_TEST = "https://ucenter-app-server-test.vendor.example";

}
