/*
 * Passes messages between Java and the Cocos2d-x JavaScript side: call runs HSDK.onMessage with
 * the method and message on the GL thread of the activity set by init, and callNative hands a
 * message to GameSDK. call needs init to have run first, since it uses _instance directly.
 */
package com.lanbero.gamesdk.cocos;

import android.util.Log;

import com.lanbero.gamesdk.GameSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SDKMessager {
    private static Cocos2dxActivity _instance;
    private static String TAG = "SDKMessager";


    public static void call(final String method, final String message) {
        Log.d(TAG, "calling " + method + "：" + message);
        // Both values are escaped so a quote cannot end the literal early, e.g. it's becomes
        // it\'s; a null value prints as 'null'.
        final String call = String.format("onMessage('%s', '%s');", escapeForJs(method), escapeForJs(message));
        final String script = "HSDK." + call;
        _instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    // Escapes a value so it stays inside a single-quoted JS string literal
    private static String escapeForJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * method is only logged; just message is passed on.
     */
    public static void callNative(String method, String message) {
        Log.d(TAG, "callNative" + method + "：" + message);
        GameSDK.getInstance().onMessage(message);
    }

    public static void init(Cocos2dxActivity activity) {
        _instance = activity;
    }
}
