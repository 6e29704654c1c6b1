package com.lanbero.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import backend.VendorBackend;

import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.foundation.EventBus;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's part in tests: the backend stand-in on loopback, a fresh SDK for each test, and
 * waiting for replies while the main looper runs.
 */
public final class TestHost {
    /**
     * Enables logging and sets the wechat, track and umeng sections. Tests that need one missing
     * pass their own JSON, such as appConfig with only gameId and env.
     */
    public static final String CONFIG = "{\"appConfig\":{\"gameId\":\"g100\",\"gameVersion\":\"1.0\",\"env\":1,"
            + "\"channel\":\"c1\",\"isEnableLog\":true},\"wechatConfig\":{\"wechatAppId\":\"wx123\"},"
            + "\"trackConfig\":{\"TtTrackID\":\"1234\",\"TtAppName\":\"demo\"},"
            + "\"umengConfig\":{\"appId\":\"um1\"}}";

    private static VendorBackend sBackend;

    private TestHost() {
    }

    /** A new backend stand-in for each test, with gamesdk.host pointing at it. */
    public static VendorBackend startBackend() throws Exception {
        // The earlier backend is stopped, so gamesdk.host never names a server from an earlier
        // test.
        if (sBackend != null) {
            sBackend.stop();
        }
        sBackend = new VendorBackend();
        System.setProperty("gamesdk.host", sBackend.start());
        return sBackend;
    }

    /** Forgets the process-wide SDK state left by an earlier test. */
    public static void resetSdk() throws Exception {
        // Tests share one process, so every static or singleton map the SDK fills is emptied here.
        setStatic(GameSDK.class, "sInstance", null);
        ((Map) getStatic(AppSDK.class, "mHandlerMap")).clear();
        ((Map) getField(EventBus.getInstance(), "mEventObservers")).clear();
        setStatic(com.lanbero.gamesdk.common.CallbackManager.class, "sInstance", null);
        ((Map) getStatic(com.lanbero.gamesdk.common.StorageHelper.class, "mTemp")).clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh SDK initialised from CONFIG (or the given JSON) on a created, resumed game activity. */
    public static Cocos2dxActivity startGame(String json) throws Exception {
        // Reset first, so initialize builds a new GameSDK instance and not the one from the last
        // test.
        resetSdk();
        AppSDK.initialize(app(), json);
        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        AppSDK.bindActivity(activity);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, failing after 15 seconds; the looper clock
     * moves with real time, so delayed tasks of the SDK's threads come due.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round advances the looper 10 ms and then sleeps 10 ms, so delayed tasks keep
            // pace with the SDK's threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met in the last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the game's message of this action among those received (a list that the SDK's
     * threads may add to), and returns the first one.
     */
    public static String waitForMessage(List<String> messages, String action) throws InterruptedException {
        String key = "\"action\":\"" + action + "\"";
        waitUntil(() -> messages.stream().anyMatch(message -> message.contains(key)));
        // The earliest matching message is returned, even when later ones exist.
        return messages.stream().filter(message -> message.contains(key)).findFirst().get();
    }

    /** The result and meta of one completion. */
    public static class Reply<T> implements CompletionHandler<T> {
        public final AtomicReference<T> data = new AtomicReference<>();
        public final AtomicReference<Command.CommandMeta> meta = new AtomicReference<>();

        @Override
        public void completed(T result, Command.CommandMeta cm) {
            data.set(result);
            meta.set(cm);
        }

        public Reply<T> await() throws InterruptedException {
            // Completion is marked by a non-null meta; a completion with null meta is never seen
            // and times out.
            waitUntil(() -> meta.get() != null);
            return this;
        }

        public int code() {
            // Only valid after completion; meta is null before.
            return meta.get().errCode;
        }
    }

    /** The scripts the JS engine received after the first {@code from}. */
    public static List<String> scriptsSince(int from) {
        List<String> all = Cocos2dxJavascriptJavaBridge.getEvaluatedScripts();
        // A view on the bridge's list, not a copy.
        return all.subList(from, all.size());
    }

    public static int scriptCount() {
        return Cocos2dxJavascriptJavaBridge.getEvaluatedScripts().size();
    }

    public static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    public static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
