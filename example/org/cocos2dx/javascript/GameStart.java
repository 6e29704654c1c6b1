/*
 * Runs AppActivity under Robolectric against a local VendorBackend and prints what the game's JS
 * was sent. It silences normal output and points every SDK host at the backend. It then sets up
 * the activity and sends game-init the way the JS side would. It drives the main looper until the
 * backend records an activation or the polling ends. Finally it prints the result and the scripts
 * the JS bridge evaluated.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.VendorBackend;

import com.lanbero.gamesdk.cocos.SDKMessager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Starts the game under Robolectric with the backend stand-in on loopback: creates and resumes
 * AppActivity, sends the game script's first call (game-init) as JS does, and prints what the
 * game's JS received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private static final String GAME_INIT = "{\"action\":\"game-init\",\"extra\":{\"gameId\":\"g100\","
            + "\"gameVersion\":\"1.0.0\",\"env\":\"test\",\"channel\":\"demo\",\"wechatAppID\":\"wx0000000000000000\"}}";

    @Test
    public void start() throws Exception {
        // Keeps the real stdout before it is silenced, so the results can still be printed.
        PrintStream out = System.out;
        PrintStream quiet = new PrintStream(OutputStream.nullOutputStream());
        System.setOut(quiet);
        System.setErr(quiet);
        VendorBackend backend = new VendorBackend();
        // start() returns the backend's address, and HostUtils lets the "gamesdk.host" property
        // replace every service host. It has to be set before the activity is built so the SDK's
        // requests reach this backend.
        System.setProperty("gamesdk.host", backend.start());
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            SDKMessager.callNative("game-init", GAME_INIT);
            // Polls at most 50 times, idling the looper and sleeping 20 ms each time, so the wait
            // is about one second plus the idle time.
            for (int i = 0; i < 50 && backend.getActivations().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One last idle runs the tasks posted after the activation arrived, so their scripts
            // are included in the list.
            shadowOf(Looper.getMainLooper()).idle();
            out.println("activation posted to the backend: " + !backend.getActivations().isEmpty());
            out.println("JS received:");
            for (String script : Cocos2dxJavascriptJavaBridge.getEvaluatedScripts()) {
                out.println("  " + script);
            }
        } finally {
            // The backend is stopped even when setup or polling throws.
            backend.stop();
        }
    }
}
