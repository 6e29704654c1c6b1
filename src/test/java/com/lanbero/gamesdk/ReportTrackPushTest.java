/*
 * Drives the SDK's log upload, tracking, analytics-event and push entry points from the game side,
 * and checks the backend's log batches, the recorded event strings and the messages passed to the
 * game handler. Each test restarts the backend in setUp and then calls start. start rebuilds the
 * SDK from a JSON config and only afterwards installs the handler, so messages sent during
 * initialisation are not captured. Log uploads are driven by advancing the main looper clock with
 * nextReportCycle rather than by waiting in real time. Offline behaviour comes from clearing the
 * shadowed active network.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import backend.VendorBackend;

import com.lanbero.JSBridge;
import com.lanbero.gamesdk.common.HTLog;
import com.lanbero.gamesdk.common.PurchaseTrackData;
import com.lanbero.gamesdk.common.UserTrackData;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTrackPushTest {
    /**
     * Restarted for every test by setUp, so getLogBatches only holds this test's uploads.
     */
    private VendorBackend backend;
    /**
     * Every message the SDK hands the game; it belongs to the test instance and keeps growing
     * across repeated start calls within one test.
     */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
    }

    private void start(String json) throws Exception {
        TestHost.startGame(json);
        // Installed after startGame, because startGame resets the SDK instance and an earlier
        // handler would be lost with it; messages produced during initialize and bindActivity are
        // therefore not in the list.
        GameSDK.getInstance().setGameSDKHandler(messages::add);
    }

    private static void nextReportCycle() {
        // Advances the main looper's clock by 11 seconds and runs each task that comes due in that
        // span, which is how these tests let the periodic upload fire without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    private static HTLog log(String name) {
        HTLog log = new HTLog();
        log.eventName = name;
        log.eventType = HTLog.HTEventTypeTrack;
        return log;
    }

    private String batchText(int index) {
        // String.valueOf turns a missing "logs" entry into "null", so the contains checks fail
        // with a readable message instead of throwing.
        return String.valueOf(backend.getLogBatches().get(index).get("logs"));
    }

    @Test
    public void logsArePostedInBatchesAndCachedWhileOffline() throws Exception {
        start(TestHost.CONFIG);
        // Three routes into the same upload queue: a single log, a list, and JSON from the script
        // bridge; all must land in one batch together with the sdk_init event the SDK records
        // itself.
        AppSDK.reportLog(log("level_start"));
        AppSDK.reportLogs(Collections.singletonList(log("level_end")));
        JSBridge.reportHtlog("{\"eventName\":\"js_event\",\"eventType\":\"track\",\"logType\":2}");
        nextReportCycle();
        // The upload completes asynchronously, so the test polls the backend rather than asserting
        // right after the cycle.
        TestHost.waitUntil(() -> backend.getLogBatches().size() == 1);
        assertTrue(batchText(0), batchText(0).contains("level_start") && batchText(0).contains("level_end")
                && batchText(0).contains("js_event") && batchText(0).contains("sdk_init"));
        assertEquals("g100", backend.getLogBatches().get(0).get("gameId"));

        ConnectivityManager cm = TestHost.app().getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network nothing is uploaded; two cycles plus a short real sleep give any
        // stray post time to arrive before the count is checked to still be 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppSDK.reportLog(log("offline_event"));
        nextReportCycle();
        nextReportCycle();
        Thread.sleep(200);
        assertEquals(1, backend.getLogBatches().size());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Each poll advances another 11-second cycle, so once the network is back the cached
        // offline_event goes out in the second batch.
        TestHost.waitUntil(() -> {
            nextReportCycle();
            return backend.getLogBatches().size() == 2;
        });
        assertTrue(batchText(1), batchText(1).contains("offline_event"));
    }

    @Test
    public void logsAreDroppedWithoutIsEnableLog() throws Exception {
        // This config has no isEnableLog flag, while CONFIG sets it true, so nothing should be
        // uploaded.
        start("{\"appConfig\":{\"gameId\":\"g100\",\"env\":1}}");
        AppSDK.reportLog(log("level_start"));
        nextReportCycle();
        // The real sleep between the two cycles gives background work a chance to post before the
        // batch list is checked to be empty.
        Thread.sleep(300);
        nextReportCycle();
        assertTrue(backend.getLogBatches().isEmpty());
    }

    @Test
    public void trackerEventsNeedTheTrackConfig() throws Exception {
        start("{\"appConfig\":{\"gameId\":\"g100\",\"env\":1}}");
        // Without trackConfig the call fails, and the error reaches the game handler rather than
        // being thrown; its message is the first in the list.
        AppSDK.trackLogin(new UserTrackData());
        assertTrue(messages.get(0), messages.get(0).contains("-60001"));

        start(TestHost.CONFIG);
        // Counts the entries already recorded, so the slice below holds just the three made by
        // this test, in call order.
        int before = com.ss.android.b.e.b.events().size();
        UserTrackData user = new UserTrackData();
        user.uniqueId = "u-1";
        user.method = "wechat";
        AppSDK.trackRegister(user);
        AppSDK.trackLogin(user);
        PurchaseTrackData purchase = new PurchaseTrackData();
        purchase.contentType = "gold";
        purchase.contentName = "100 gold";
        purchase.contentID = "gold-100";
        purchase.contentNumber = 1;
        purchase.amount = 6;
        AppSDK.trackPurchase(purchase);
        List<String> events = com.ss.android.b.e.b.events().subList(before, before + 3);
        assertEquals("register method=wechat success=true user=u-1", events.get(0));
        assertEquals("login method=wechat success=true user=u-1", events.get(1));
        // Only the prefix has a fixed layout; the amount comes later in the string, so it is
        // checked separately.
        assertTrue(events.get(2), events.get(2).startsWith("purchase type=gold name=100 gold id=gold-100 number=1"));
        assertTrue(events.get(2).contains("amount=6"));
    }

    @Test
    public void umengDeviceInfoAndEvents() throws Exception {
        start("{\"appConfig\":{\"gameId\":\"g100\",\"env\":1}}");
        // This config has no umengConfig, so the keys are supplied here.
        AppSDK.initUMeng("um2", "ch2");
        TestHost.Reply<Map> device = new TestHost.Reply<>();
        AppSDK.getUMengDeviceInfo(device);
        assertFalse(((String) device.await().data.get().get("deviceID")).isEmpty());
        // The mac value must be six lowercase hex pairs joined by colons.
        assertTrue(((String) device.data.get().get("mac")).matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));

        TestHost.Reply<Void> event = new TestHost.Reply<>();
        // A duration of -1 is recorded as duration=0, as the last entry shows.
        AppSDK.umengEvent("level_up", Collections.singletonMap("level", 3), -1, event);
        assertEquals(0, event.await().code());
        List<String> events = com.d.a.c_2.events();
        assertEquals("level_up {level=3} duration=0", events.get(events.size() - 1));
    }

    @Test
    public void pushTagsAliasAndPassThrough() throws Exception {
        start(TestHost.CONFIG);
        // Before initPush, alias binding and pass-through registration return false, and tag
        // setting completes with -20001.
        assertFalse(AppSDK.bindPushAlias("p1"));
        assertFalse(AppSDK.registerGtPenetratePush((sender, command) -> { }));
        TestHost.Reply<Void> early = new TestHost.Reply<>();
        AppSDK.setPushTags(new String[]{"vip"}, early);
        assertEquals(-20001, early.await().code());

        assertTrue(AppSDK.initPush());
        TestHost.Reply<Void> empty = new TestHost.Reply<>();
        AppSDK.setPushTags(new String[0], empty);
        // An empty tag array completes with -10000 even after initPush.
        assertEquals(-10000, empty.await().code());
        TestHost.Reply<Void> tags = new TestHost.Reply<>();
        AppSDK.setPushTags(new String[]{"vip"}, tags);
        assertEquals(0, tags.await().code());

        assertTrue(AppSDK.bindPushAlias("p1"));
        // Unbinding an alias other than the bound p1 returns false.
        assertFalse(AppSDK.unbindPushAlias("p2"));
        assertTrue(AppSDK.unbindPushAlias("p1"));

        List<String> pushes = new ArrayList<>();
        assertTrue(AppSDK.registerGtPenetratePush((sender, command) -> pushes.add(sender)));
        // The payload of a push-penetrate command reaches the registered handler as its sender
        // argument.
        GameSDK.getInstance().onRespMessage(CommandUtil.build("push-penetrate", Collections.singletonMap("payload", "hello")));
        assertEquals(List.of("hello"), pushes);
        assertTrue(AppSDK.unregisterPenetratePush());
        // After unregisterPenetratePush the second payload is not delivered, so the list still
        // holds only hello.
        GameSDK.getInstance().onRespMessage(CommandUtil.build("push-penetrate", Collections.singletonMap("payload", "again")));
        assertEquals(List.of("hello"), pushes);
    }
}
