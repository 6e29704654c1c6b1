/*
 * Stand-in for the Cocos2d-x JS engine bridge (org.cocos2dx.lib). No JS engine runs here: each
 * script handed to the engine is kept, in order, where the host can read it.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> sScripts = new ArrayList<>();

    public static int evalString(String script) {
        Log.d("Cocos2dxJS", script);
        synchronized (sScripts) {
            sScripts.add(script);
        }
        return 1;
    }

    /** The scripts given so far, oldest first. */
    public static List<String> getEvaluatedScripts() {
        synchronized (sScripts) {
            return new ArrayList<>(sScripts);
        }
    }
}
