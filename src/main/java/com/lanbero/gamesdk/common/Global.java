/*
 * Lazily created process-wide holder for the active ISDK; sdk() returns null until setSDK runs,
 * and a later setSDK replaces it.
 */
package com.lanbero.gamesdk.common;

public class Global {
    private static Global sInstance;
    private static Object sLocker = new Object();

    private ISDK mSDK;

    private Global() {

    }

    public static Global getInstance() {
        if (sInstance == null) {
            synchronized (sLocker) {
                if (sInstance == null) {
                    sInstance = new Global();
                }
            }
        }

        return sInstance;
    }

    public ISDK sdk() {
        return mSDK;
    }

    public void setSDK(ISDK sdk) {
        mSDK = sdk;
    }
}
