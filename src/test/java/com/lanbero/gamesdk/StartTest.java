/*
 * Checks SDK start-up and activity-bound behaviour. It covers how the JSON config fills
 * GameSDKConfig, the game-init exchange and its env mapping, the activation post and OAID filling.
 * It also covers device-ID records on storage, lifecycle forwarding, real-name checks in a game
 * activity and the loading overlay. Most tests begin with TestHost.startGame, which resets
 * process-wide SDK state, initialises the SDK and binds a freshly set-up activity; the real-name
 * test instead lets the backend flag and AppActivity set-up drive start-up. Replies to the game
 * are captured by a handler installed after start-up, so list indexes count only later messages.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import backend.VendorBackend;

import com.lanbero.JSBridge;
import com.lanbero.gamesdk.cocos.SDKMessager;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.Miit;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.utils.DeviceUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A new backend per test; setUp points gamesdk.host at it before any SDK start.
     */
    private VendorBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
    }

    @Test
    public void initializeFromJsonFillsConfigAndStartsPlugins() throws Exception {
        TestHost.startGame(TestHost.CONFIG);
        GameSDKConfig config = GameSDK.getInstance().gameConfig();
        // Each assertion ties a JSON key to its config field: gameId to GameID, env, channel,
        // wechatAppId to WeChatAppID and TtTrackID to TTTrackID.
        assertEquals("g100", config.GameID);
        assertEquals(1, config.env);
        assertEquals("c1", config.channel);
        assertEquals("wx123", config.WeChatAppID);
        assertEquals("1234", config.TTTrackID);
        assertFalse(com.ss.android.b.b.c.b().isEmpty());
        assertFalse(com.d.b.a_2.a(TestHost.app()).isEmpty());
    }

    @Test
    public void gameInitFromJsRepliesWithDeviceIdAndEnvDefaultsToProduct() throws Exception {
        Cocos2dxActivity activity = TestHost.startGame(TestHost.CONFIG);
        SDKMessager.init(activity);
        List<String> messages = new ArrayList<>();
        GameSDK.getInstance().setGameSDKHandler(messages::add);
        SDKMessager.callNative("game-init", "{\"action\":\"game-init\",\"extra\":{\"gameId\":\"g100\",\"env\":\"test\"}}");
        // The reply is delivered within callNative itself, so exactly one message is present
        // without idling the looper.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).contains("\"deviceID\":\"" + DeviceUtils.getCacheDeviceID(activity) + "\""));
        assertTrue(messages.get(0).contains("\"deviceInfo\":{"));
        // The script's env "test" is stored as 1.
        assertEquals(1, GameSDK.getInstance().gameConfig().env);

        SDKMessager.callNative("game-init", "{\"action\":\"game-init\",\"extra\":{\"gameId\":\"g100\"}}");
        assertTrue(messages.get(1), messages.get(1).contains("\"deviceID\":\"" + DeviceUtils.getCacheDeviceID(activity) + "\""));
        // With no env key the config falls back to 0.
        assertEquals(0, GameSDK.getInstance().gameConfig().env);
    }

    @Test
    public void bindActivityPostsActivation() throws Exception {
        TestHost.startGame(TestHost.CONFIG);
        TestHost.waitUntil(() -> backend.getActivations().size() == 1);
        // The activation is posted asynchronously after bindActivity and carries logType 1000.
        assertEquals(1000, backend.getActivations().get(0).get("logType"));
    }

    @Test
    public void initOaidFillsMiitIds() throws Exception {
        TestHost.startGame(TestHost.CONFIG);
        TestHost.Reply<Object> reply = new TestHost.Reply<>();
        AppSDK.initOaid(TestHost.app(), reply);
        // Checked without await: right after initOaid returns, the reply holds neither meta nor
        // data, while the Miit ids are already set.
        assertTrue(reply.meta.get() == null && reply.data.get() == null);
        assertFalse(Miit.oaid.isEmpty());
        assertNotEquals(Miit.oaid, Miit.vaid);
        // Once the OAID is known, the bridge reports it as the device ID.
        assertEquals(Miit.oaid, JSBridge.getDeviceID());
    }

    @Test
    public void deviceRecordsAreSetWrittenAndCleared() throws Exception {
        TestHost.startGame(TestHost.CONFIG);
        List<String> messages = new ArrayList<>();
        GameSDK.getInstance().setGameSDKHandler(messages::add);
        GameSDK.getInstance().onMessage("game-init", Map.of("gameId", "g100", "env", "test"));
        // No device record exists before any ID is set.
        assertFalse(AppSDK.isHaveRecord());

        // Write permission is granted first so that set_deviceid can store the ID on external
        // storage, which getDeviceIDFromSDCard reads back below.
        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameSDK.getInstance().onMessage("set_deviceid", Collections.singletonMap("deviceID", "dev-1"));
        GameSDK.getInstance().onMessage("get_deviceid", null);
        // The get_deviceid reply is expected as the third message, and it carries the ID just set.
        assertTrue(messages.get(2), messages.get(2).contains("\"deviceID\":\"dev-1\""));
        assertTrue(messages.get(2), messages.get(2).contains("\"action\":\"get_deviceid\""));
        assertEquals("dev-1", DeviceUtils.getDeviceIDFromSDCard(TestHost.app()));

        // After tryWriteSdcard the cached device ID equals the stored one, and a record is then
        // reported both by isHaveRecord and by the check_device_records reply.
        AppSDK.tryWriteSdcard();
        assertEquals("dev-1", DeviceUtils.getCacheDeviceID(TestHost.app()));
        assertTrue(AppSDK.isHaveRecord());
        GameSDK.getInstance().onMessage("check_device_records", null);
        assertTrue(messages.get(3), messages.get(3).contains("\"existed\":true"));

        AppSDK.clearUserData();
        // clearUserData empties both the cached and the stored ID, and each reads back as an empty
        // string.
        assertEquals("", DeviceUtils.getCacheDeviceID(TestHost.app()));
        assertEquals("", DeviceUtils.getDeviceIDFromSDCard(TestHost.app()));
    }

    @Test
    public void lifecycleCallsReachTheProcessors() throws Exception {
        Cocos2dxActivity activity = TestHost.startGame(TestHost.CONFIG);
        // Installing this package lets wechatLogin go on to wait for WeChat's answer; in
        // WeChatTest, the same call without the package completes at once with -20003.
        shadowOf(TestHost.app().getPackageManager()).installPackage(packageInfo("com.tencent.mm"));
        TestHost.Reply<UserInfo> login = new TestHost.Reply<>();
        AppSDK.wechatLogin(login);
        AppSDK.pause(activity);
        AppSDK.resume(activity);
        // pause and resume pass with no answer from WeChat, and three seconds of looper time later
        // the login has completed with -20006.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-20006, login.code());

        AppSDK.onActivityResult(1, 0, new Intent());
        List<Boolean> answers = new ArrayList<>();
        // onBackPressed answers through the callback synchronously, exactly once, with true.
        AppSDK.onBackPressed(answers::add);
        assertEquals(Collections.singletonList(true), answers);

        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("860000000000001");
        // Even with the permission granted and an IMEI set, getIMEI returns an empty string once
        // the activity is unbound.
        AppSDK.unbindActivity();
        assertEquals("", AppSDK.getIMEI());
    }

    @Test
    public void openRealNameOfTheLoginHoldsInAGameThatForwardsItsLifecycle() throws Exception {
        // The backend flag is set before the SDK is reset and the activity is built, so it already
        // applies to the first registration.
        backend.setOpenRealName(true);
        TestHost.resetSdk();
        // Unlike the other tests, initialize and bindActivity are not called here; AppActivity is
        // built and set up on its own.
        Robolectric.buildActivity(AppActivity.class).setup();
        RealNameTest.Listener listener = new RealNameTest.Listener();
        AppSDK.setRealNameAuthListener(listener);
        TestHost.Reply<UserInfo> registered = new TestHost.Reply<>();
        AppSDK.accountRegister("kid02", "pw", null, registered);
        registered.await();
        // Registering the account triggers exactly one auth call on the listener and leaves
        // real-name authentication pending.
        assertEquals(List.of("auth"), listener.calls);
        assertTrue(AppSDK.isNeedRealNameAuth());
    }

    @Test
    public void showAndHideLoadingCoverTheActivity() throws Exception {
        Cocos2dxActivity activity = TestHost.startGame(TestHost.CONFIG);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        AppSDK.showLoading();
        // The second showLoading adds no second overlay: the decor gains one child in total.
        AppSDK.showLoading();
        assertEquals(before + 1, decor.getChildCount());
        AppSDK.hideLoading();
        assertEquals(before, decor.getChildCount());

        AppSDK.showLoading();
        // Unbinding between show and hide must not strand the overlay; hideLoading still removes
        // it from the decor.
        AppSDK.unbindActivity();
        AppSDK.hideLoading();
        assertEquals(before, decor.getChildCount());
    }

    /**
     * A bare PackageInfo with only the package name, enough for the shadow package manager to list
     * the package as installed; WeChatTest uses it too.
     */
    static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
