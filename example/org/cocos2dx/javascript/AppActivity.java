/*
 * Starts the game's activity with the SDK attached. onCreate initialises AppSDK from SDK_CONFIG,
 * sets up the JS bridge and SDKMessager, and installs a handler that passes every GameSDK message
 * to SDKMessager.call. That call is keyed by the message's "action" field. Only after all this is
 * the activity bound to AppSDK. Resume, pause, activity results and the back key are all forwarded
 * to AppSDK, so the SDK follows the activity's lifecycle.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.lanbero.JSBridge;
import com.lanbero.gamesdk.AppSDK;
import com.lanbero.gamesdk.GameSDK;
import com.lanbero.gamesdk.cocos.SDKMessager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The game's activity, as a Cocos2d-x game hosts the SDK: it initialises the SDK, binds itself,
 * hands every SDK message to JS and forwards its lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * The JSON config handed to AppSDK.initialize, with appConfig, wechatConfig, trackConfig and
     * umengConfig sections.
     */
    static final String SDK_CONFIG = "{\"appConfig\":{\"gameId\":\"g100\",\"gameVersion\":\"1.0.0\",\"env\":1,"
            + "\"channel\":\"demo\",\"isEnableLog\":true},"
            + "\"wechatConfig\":{\"wechatAppId\":\"wx0000000000000000\"},"
            + "\"trackConfig\":{\"TtTrackID\":\"100001\",\"TtAppName\":\"demo\"},"
            + "\"umengConfig\":{\"appId\":\"umeng-demo\",\"channel\":\"demo\"}}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSDK.initialize(this, SDK_CONFIG);
        JSBridge.init(this);
        SDKMessager.init(this);
        // The handler is installed before bindActivity, so it is in place before the activity is
        // bound to the SDK.
        GameSDK.getInstance().setGameSDKHandler(message -> SDKMessager.call(actionOf(message), message));
        AppSDK.bindActivity(this);
    }

    /**
     * Returns the message's "action" value, or "" when the key is missing or the text is not JSON.
     * For example, {"action":"login"} gives "login", {"action":5} gives "5", and "oops" gives "".
     */
    private static String actionOf(String message) {
        try {
            return new JSONObject(message).optString("action");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSDK.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.pause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The system's back handling runs only when AppSDK calls back with true; if the callback
        // gets false or is never called, back does nothing.
        AppSDK.onBackPressed(canSystemGoBack -> {
            if (canSystemGoBack) {
                super.onBackPressed();
            }
        });
    }
}
