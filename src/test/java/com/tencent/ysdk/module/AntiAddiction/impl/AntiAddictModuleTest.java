/*
 * Tests the anti-addiction module on its own: applying login rules from a server reply, showing
 * the real-name window, reporting executed rules, and timing play across start, background and
 * end. setUp wires the framework context to a fresh activity and turns the module switch on
 * through application metadata. It also sets a logged-in open_id and records a baseline of sent
 * requests, so sentBodies sees only this test's traffic. Listener callbacks are appended to calls
 * in order. RequestManager.setReply chooses the reply the module's requests receive, and it is
 * cleared again after each use.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.lanbero.gamesdk.TestHost;
import com.tencent.ysdk.framework.FrameworkContext;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.request.YSDKRequest;
import com.tencent.ysdk.framework.timer.GameDataStore;
import com.tencent.ysdk.framework.web.browser.BrowserWindow;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictModuleTest {
    /**
     * Two instructions: a type 1 real-name rule with a URL, and a type 2 limit rule with content;
     * traceId t-1 is expected back in the report.
     */
    private static final String RULES = "{\"ret\":0,\"traceId\":\"t-1\",\"instructions\":["
            + "{\"type\":1,\"ruleFamily\":\"xg_smrz\",\"title\":\"实名\",\"url\":\"https://example.org/realname?portrait_width=90&portrait_height=90\",\"ruleName\":\"r-real\"},"
            + "{\"type\":2,\"ruleFamily\":\"xg_limit\",\"title\":\"限制\",\"content\":\"今日已达上限\",\"ruleName\":\"r-limit\"}]}";
    /**
     * A single modal type 2 rule with traceId t-2, used as the reply after coming back from
     * background.
     */
    private static final String TIME_LIMIT = "{\"ret\":0,\"traceId\":\"t-2\",\"instructions\":["
            + "{\"type\":2,\"ruleFamily\":\"xg_time\",\"title\":\"时长\",\"content\":\"请休息\",\"modal\":\"1\",\"ruleName\":\"r-time\"}]}";

    private final List<String> calls = new ArrayList<>();
    private AntiAddictModule module;
    private AntiAddictRet timeLimit;
    /**
     * Size of the sent-request list at setUp; entries before this index belong to earlier tests.
     */
    private int sent;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameworkContext.getInstance().init(activity);
        Bundle switches = new Bundle();
        switches.putBoolean("YSDK_ANTIADDICTION_SWITCH", true);
        // The switch is read from metadata when the module is initialised, so it must be in place
        // before module.init; switchLoginAndStartAreRequired replaces it with an empty bundle and
        // builds a second module to test the off state.
        activity.getApplicationInfo().metaData = switches;
        UserApi.getInstance().getLoginRecord().open_id = "open-1";
        UserApi.getInstance().getLoginRecord().platform = 1;
        // No canned reply by default.
        RequestManager.getInstance().setReply(null);
        sent = RequestManager.getInstance().getSentRequests().size();
        module = new AntiAddictModule();
        module.init();
        module.setAntiAddictionListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                calls.add("login-limit " + ret.content);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                timeLimit = ret;
                calls.add("time-limit " + ret.content + " " + ret.getTraceId());
            }
        });
        module.setRegisterWindowClose(() -> calls.add("window-closed"));
    }

    @After
    public void tearDown() {
        // Ends any play session still being timed, so its task does not outlive the test.
        module.setGameEnd();
        RequestManager.getInstance().setReply(null);
    }

    private List<JSONObject> sentBodies() {
        List<JSONObject> bodies = new ArrayList<>();
        List<YSDKRequest> all = RequestManager.getInstance().getSentRequests();
        for (YSDKRequest request : all.subList(sent, all.size())) {
            bodies.add(request.getBody());
        }
        return bodies;
    }

    private void waitForAction(int action, int count) throws InterruptedException {
        // Polls, while idling the main looper, until at least count sent bodies carry this action
        // number.
        TestHost.waitUntil(() -> sentBodies().stream().filter(b -> b.optInt("action") == action).count() >= count);
    }

    @Test
    public void loginRulesAndPlayTime() throws Exception {
        boolean applied = module.checkAntiAddictionLoginRules(new JSONObject(RULES), new LoginAntiAddictCallBack() {
            @Override
            public void onExecuteInstruction(AntiAddictRet ret) {
                calls.add("execute " + ret.ruleFamily);
            }

            @Override
            public void onRegisterRealName() {
                calls.add("register-real-name");
            }
        });
        // With the switch on, rules from a ret 0 reply are applied.
        assertTrue(applied);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the real-name callback comes first, then the limit rule is executed and
        // passed to the listener with its content.
        assertEquals(List.of("register-real-name", "execute xg_limit", "login-limit 今日已达上限"), calls);
        BrowserWindow window = (BrowserWindow) ShadowDialog.getLatestDialog();
        // The real-name window opens the instruction's URL unchanged, query string included.
        assertEquals("https://example.org/realname?portrait_width=90&portrait_height=90", window.getUrl());
        // The first request reports the real-name rule with the reply's traceId and the rule's
        // ruleName.
        JSONObject report = sentBodies().get(0);
        assertEquals("t-1", report.getString("traceId"));
        assertEquals("r-real", report.getString("traceRuleName"));
        window.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the window reaches the close callback as the fourth call.
        assertEquals("window-closed", calls.get(3));

        assertTrue(module.setGameStart());
        // A second start while a session is already being timed returns false.
        assertFalse(module.setGameStart());
        // Waits for the action 12 request sent on start, then lets more than a second of real time
        // pass, so the background report's duration is at least 1.
        waitForAction(12, 1);
        Thread.sleep(1100);
        module.setGameBackground();
        // Going to background removes the duration task and sends an action 13 body with the
        // elapsed duration.
        assertNull(GameDataStore.getInstance().getTask("YSDKGameDuration"));
        JSONObject background = sentBodies().get(sentBodies().size() - 1);
        assertEquals(13, background.getInt("action"));
        assertTrue(background.getInt("duration") >= 1);

        RequestManager.getInstance().setReply(TIME_LIMIT);
        // Coming back from background gets TIME_LIMIT as its reply; the modal rule reaches
        // onTimeLimitNotify with its content and traceId t-2.
        module.resetGameStartFromBackground();
        TestHost.waitUntil(() -> timeLimit != null);
        RequestManager.getInstance().setReply(null);
        assertEquals("time-limit 请休息 t-2", calls.get(4));
        module.reportExecute(timeLimit, System.currentTimeMillis());
        // reduce keeps the last body that has a traceRuleName, which is the one reportExecute just
        // sent.
        JSONObject executed = sentBodies().stream().filter(b -> b.has("traceRuleName")).reduce((a, b) -> b).get();
        assertEquals("t-2", executed.getString("traceId"));
        assertEquals("r-time", executed.getString("traceRuleName"));
        assertTrue(module.setGameEnd());
        assertNull(GameDataStore.getInstance().getTask("YSDKGameDuration"));
        // A second end returns false because the session is already over.
        assertFalse(module.setGameEnd());
    }

    @Test
    public void switchLoginAndStartAreRequired() throws Exception {
        // With an empty open_id, neither start nor end proceeds.
        UserApi.getInstance().getLoginRecord().open_id = "";
        assertFalse(module.setGameStart());
        assertFalse(module.setGameEnd());

        FrameworkContext.getInstance().getContext().getApplicationInfo().metaData = new Bundle();
        AntiAddictModule switchedOff = new AntiAddictModule();
        switchedOff.init();
        UserApi.getInstance().getLoginRecord().open_id = "open-1";
        assertFalse(switchedOff.setGameStart());
        // With the switch off, the module refuses both play timing and rule checks, even with a
        // valid reply and a logged-in user.
        assertFalse(switchedOff.checkAntiAddictionLoginRules(new JSONObject(RULES), null));
        // The switched-on module rejects a reply with a non-zero ret.
        assertFalse(module.checkAntiAddictionLoginRules(new JSONObject("{\"ret\":-1}"), null));
        // None of the refused calls sent any request.
        assertTrue(sentBodies().isEmpty());
    }
}
