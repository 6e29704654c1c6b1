/*
 * Checks that a string is exactly eleven digits 0-9.
 */
package com.lanbero.gamesdk.plugin.appsdk.utils;

public class Utils {

    public static boolean isMobile(String mobile) {
        return mobile.matches("^\\d{11}$");
    }

}
