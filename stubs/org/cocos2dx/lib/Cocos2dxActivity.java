/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib). The engine itself is not
 * rebuilt: its GL thread is the main thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // Unlike Cocos2d-x, which queues the runnable to its GL render thread, this runs it on the
        // UI thread.
        runOnUiThread(runnable);
    }
}
