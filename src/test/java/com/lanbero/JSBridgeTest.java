/*
 * Robolectric tests that drive the JS bridge from the Java side and check what reaches the game.
 * setUp starts the backend and the game, initialises the bridge and the messenger, and routes
 * handler messages into a list. Results sent to JS are checked as evaluated scripts counted from a
 * baseline, so each wait matches only scripts from the current test. Ad, wall and cross-ad calls
 * are expected to answer -20002. Loading dialog, clipboard, file copy, share, real-name view and
 * object conversion are each driven end to end.
 */
package com.lanbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lanbero.gamesdk.AppSDK;
import com.lanbero.gamesdk.GameSDK;
import com.lanbero.gamesdk.TestHost;
import com.lanbero.gamesdk.cocos.SDKMessager;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.UserTrackData;
import com.lanbero.gamesdk.plugin.recordlogin.R;
import com.lanbero.loading.view.LoadingDialog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    private Cocos2dxActivity activity;
    /**
     * Baseline script count. Tests reset it when later checks must ignore scripts run earlier in
     * the same test.
     */
    private int scripts;
    /**
     * A thread-safe list, so messages the handler adds can be read while the test waits on them.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
        activity = TestHost.startGame(TestHost.CONFIG);
        JSBridge.init(activity);
        SDKMessager.init(activity);
        GameSDK.getInstance().setGameSDKHandler(messages::add);
        scripts = TestHost.scriptCount();
    }

    private void waitForScript(String part) throws InterruptedException {
        // Joins the new scripts and waits until the fragment appears, so results posted later
        // still match.
        TestHost.waitUntil(() -> String.join("\n", TestHost.scriptsSince(scripts)).contains(part));
    }

    @Test
    public void adCallsThroughAppSdkFindNoAdPlugin() throws Exception {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        TestHost.Reply<Map> reward = new TestHost.Reply<>();
        // Both video ad calls answer -20002, and the decor child count stays the same, so no view
        // is left behind.
        AppSDK.showRewardVideoAd("slot-1", reward);
        assertEquals(-20002, reward.code());
        TestHost.Reply<Boolean> full = new TestHost.Reply<>();
        AppSDK.showFullVideoAd("slot-2", full);
        assertEquals(-20002, full.code());
        assertEquals(children, decor.getChildCount());

        // One reply for each remaining ad call, all checked for -20002 afterwards.
        List<TestHost.Reply<Object>> replies = new java.util.ArrayList<>();
        for (int i = 0; i < 5; i++) {
            replies.add(new TestHost.Reply<>());
        }
        AppSDK.showBannerAd("slot-3", new HashMap<>(), replies.get(0));
        AppSDK.showInteractionAd("slot-4", replies.get(1));
        AppSDK.showSplashAd("slot-5", replies.get(2));
        AppSDK.showNativeExpressAd("slot-6", new HashMap<>(), replies.get(3));
        AppSDK.showUnifiedVideoAd("slot-7", new HashMap<>(), replies.get(4));
        for (TestHost.Reply<Object> reply : replies) {
            assertEquals(-20002, reply.code());
        }
    }

    @Test
    public void adEventsReachJs() throws Exception {
        JSBridge.showBanner("banner-unit", Gravity.BOTTOM);
        // The payload is JSON passed as an escaped JS string, so the script holds
        // {\"format\":\"banner\",\"unitId\":\"banner-unit\"}.
        waitForScript("window.JSBridge.bannerAdCallback(\"onBannerShow\", \"{\\\"format\\\":\\\"banner\\\",\\\"unitId\\\":\\\"banner-unit\\\"}\")");
        // By the time onBannerShow appears, onBannerLoaded with an empty payload is already among
        // the scripts.
        assertTrue(TestHost.scriptsSince(scripts).contains("window.JSBridge.bannerAdCallback(\"onBannerLoaded\", \"\")"));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        JSBridge.hideBanner();
        // Hiding the banner removes exactly one view from the decor.
        TestHost.waitUntil(() -> decor.getChildCount() == children - 1);

        // An empty unit id makes the banner report onBannerFailed.
        JSBridge.showBanner("", Gravity.TOP);
        waitForScript("bannerAdCallback(\"onBannerFailed\"");

        JSBridge.showInterstitialAd("inter-unit");
        // Each wait searches every script since the baseline, so this loop checks that the five
        // events occur but not their order.
        for (String event : new String[]{"Loaded", "Show", "VideoStart", "VideoEnd", "Close"}) {
            waitForScript("interstitialAdCallback(\"onInterstitialAd" + event + "\"");
        }
        // After the close event the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        JSBridge.showRewardvideoAd("reward-unit");
        for (String event : new String[]{"onRewardedVideoAdLoaded", "onRewardedVideoAdPlayStart", "onReward", "onRewardedVideoAdClosed"}) {
            waitForScript("rewardvideoAdCallback(\"" + event + "\", \"\")");
        }
        // An empty unit id gives onRewardedVideoAdFailed.
        JSBridge.showRewardvideoAd("");
        waitForScript("rewardvideoAdCallback(\"onRewardedVideoAdFailed\", \"\")");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loadingDialogTellsJsWhenItGoes() throws Exception {
        // With true, the dialog has no title and ignores back presses.
        JSBridge.showLoading(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        JSBridge.hideLoading();
        assertFalse(dialog.isShowing());
        waitForScript("window.JSBridge.dialogOnHide()");

        // New baseline, so the second dialog's scripts are counted alone.
        scripts = TestHost.scriptCount();
        JSBridge.showLoading(false);
        Dialog second = ShadowDialog.getLatestDialog();
        // With false, a back press dismisses the dialog.
        second.onBackPressed();
        assertFalse(second.isShowing());
        waitForScript("window.JSBridge.dialogOnHide()");
        // Exactly one script follows, so a back-press dismissal sends dialogOnHide once.
        assertEquals(1, TestHost.scriptsSince(scripts).size());
    }

    @Test
    public void clipboardFilesAndMessages() throws Exception {
        // Read back, the text has its spaces and newline removed: "invite code: 12 34\n" becomes
        // "invitecode:1234".
        JSBridge.setClipBoardData("invite code: 12 34\n");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        TestHost.waitUntil(() -> clipboard.hasPrimaryClip());
        JSBridge.getClipBoardData();
        waitForScript("window.JSBridge.onGetClipBoardData(\"invitecode:1234\")");

        assertEquals(Environment.getExternalStorageDirectory().toString(), JSBridge.getSDCardPath());
        // Builds a tree with a file at the top and one in a subfolder, so the copy is checked for
        // recursion.
        File source = new File(activity.getCacheDir(), "shot");
        new File(source, "sub").mkdirs();
        try (FileWriter writer = new FileWriter(new File(source, "share.png"))) {
            writer.write("png");
        }
        try (FileWriter writer = new FileWriter(new File(source, "sub/a.txt"))) {
            writer.write("a");
        }
        File target = new File(activity.getCacheDir(), "copy");
        assertTrue(JSBridge.copyFolder(source.getPath(), target.getPath()));
        assertTrue(new File(target, "sub/a.txt").isFile());
        // Copying from a folder that does not exist returns false.
        assertFalse(JSBridge.copyFolder(new File(activity.getCacheDir(), "none").getPath(), target.getPath()));

        // Sharing with type 0 copies share.png under shjyb/share on the SD card path.
        JSBridge.share(source.getPath(), 0);
        assertTrue(new File(JSBridge.getSDCardPath() + "/shjyb/share/share.png").isFile());

        JSBridge.gotoWx();
        assertEquals("weixin://", shadowOf(activity).getNextStartedActivity().getDataString());

        // A visitor login sent through callNative reaches the handler with the uniqueId that
        // getUserInfo then reports.
        JSBridge.callNative("user-visitorlogin", "{\"action\":\"user-visitorlogin\"}");
        String login = TestHost.waitForMessage(messages, "user-visitorlogin");
        assertTrue(login, login.contains("\"uniqueId\":\"" + AppSDK.getUserInfo().uniqueId + "\""));
        // The text is put into a single-quoted JS string: the apostrophe becomes \' and the
        // newline becomes \n.
        SDKMessager.call("notify", "it's\nhere");
        waitForScript("HSDK.onMessage('notify', 'it\\'s\\nhere');");
    }

    @Test
    public void realNameCallsFromJsTellJsTheResult() throws Exception {
        // Before any login, the check reports "false".
        JSBridge.checkUserRealNameAuth();
        waitForScript("window.JSBridge.onCheckUserRealNameAuth(\"false\")");

        // After a visitor login, binding a name and an id card emits real_name_save with
        // isRealNameAuthed true.
        TestHost.Reply<UserInfo> visitor = new TestHost.Reply<>();
        AppSDK.visitorLogin(visitor);
        visitor.await();
        JSBridge.tryStartRealNameAuth();
        JSBridge.bindUserRealNameAuth("张三", "110101199003074578");
        String saved = TestHost.waitForMessage(messages, "real_name_save");
        assertTrue(saved, saved.contains("\"isRealNameAuthed\":true"));
        scripts = TestHost.scriptCount();
        JSBridge.checkUserRealNameAuth();
        waitForScript("window.JSBridge.onCheckUserRealNameAuth(\"true\")");

        JSBridge.showRealNameView();
        // The view appears asynchronously, so the test waits for its close button before clicking
        // it.
        TestHost.waitUntil(() -> activity.getWindow().getDecorView().findViewById(R.id.rlogin_rn_btn_close) != null);
        activity.getWindow().getDecorView().findViewById(R.id.rlogin_rn_btn_close).performClick();
        // Closing without submitting reports "false" and removes the view.
        waitForScript("window.JSBridge.onShowRealNameView(\"false\")");
        TestHost.waitUntil(() -> activity.getWindow().getDecorView().findViewById(R.id.rlogin_rn_btn_close) == null);
    }

    @Test
    public void wallAndCrossCallsFindNoPluginAndObjectsConvert() throws Exception {
        // Six wall and cross-ad calls, each expected to answer -20002 with null data.
        List<TestHost.Reply<Object>> replies = new java.util.ArrayList<>();
        for (int i = 0; i < 6; i++) {
            replies.add(new TestHost.Reply<>());
        }
        AppSDK.getWallTasks(replies.get(0));
        AppSDK.goWallTask("t1", "c1", "c0", replies.get(1));
        AppSDK.checkWallTaskStatus(replies.get(2));
        AppSDK.getWallAward("t1", replies.get(3));
        AppSDK.createCrossAd("ads-1", 1, null, null, replies.get(4));
        AppSDK.clickCrossAd("pr-1", "ads-1", replies.get(5));
        for (TestHost.Reply<Object> reply : replies) {
            assertEquals(-20002, reply.code());
            assertNull(reply.data.get());
        }

        // Builds an instance from JSON and a class name. Converting it back gives the same JSON
        // with the fields in the same order.
        Object track = AppSDK.convertToJavaObject("{\"method\":\"wechat\",\"uniqueId\":\"u1\"}", UserTrackData.class.getName());
        assertEquals("u1", ((UserTrackData) track).uniqueId);
        assertEquals("{\"method\":\"wechat\",\"uniqueId\":\"u1\"}", AppSDK.convertToJSON(track));
        // An unknown class name, or a null object, gives null rather than an exception.
        assertNull(AppSDK.convertToJavaObject("{}", "no.such.Class"));
        assertNull(AppSDK.convertToJSON(null));
    }
}
