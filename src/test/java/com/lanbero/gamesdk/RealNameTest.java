/*
 * Robolectric tests of real-name handling: the record-login window with its test account and
 * id-card check, the bind and check calls with their error codes, and the warning sent at login
 * when a minor has already used play time today. Views are driven by typing into EditTexts and
 * clicking buttons found in the decor view, and alerts are read from the latest AlertDialog. The
 * backend stub can turn real-name on, and then a new account asks the listener for it.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import backend.VendorBackend;

import com.lanbero.gamesdk.common.RealNameAuthListener;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.plugin.recordlogin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * ADULT_ID completes record login and binding. MINOR_ID is bound in the play-time test.
     */
    private static final String ADULT_ID = "110101199003074578";
    private static final String MINOR_ID = "110101201601014571";
    private VendorBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
        activity = TestHost.startGame(TestHost.CONFIG);
    }

    /**
     * Both helpers find the view by id in the decor view, so the view must already be shown.
     */
    private void type(int id, String text) {
        ((EditText) activity.getWindow().getDecorView().findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.getWindow().getDecorView().findViewById(id).performClick();
    }

    private static String alertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Records the listener's calls; it handles every prompt itself. */
    static class Listener implements RealNameAuthListener {
        /**
         * Records the calls in order, one tag each. Warnings carry their type, for example warn1.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public boolean onRealNameAuth() {
            calls.add("auth");
            return true;
        }

        @Override
        public boolean onWarning(int type, String message) {
            calls.add("warn" + type);
            return true;
        }

        @Override
        public void onUserAuthed(String uid) {
            calls.add("authed" + uid);
        }
    }

    @Test
    public void recordLoginTakesTestAccountThenRealName() throws Exception {
        TestHost.Reply<UserInfo> reply = new TestHost.Reply<>();
        // Account 3 with a bad password gets an error alert. With 123456 it opens the real-name
        // form.
        AppSDK.recordLoginShow(0, reply);
        type(R.id.rlogin_et_username, "3");
        type(R.id.rlogin_et_psw, "bad");
        click(R.id.rlogin_btn_login);
        assertEquals("账号或密码错误", alertMessage());

        type(R.id.rlogin_et_psw, "123456");
        click(R.id.rlogin_btn_login);
        type(R.id.rlogin_rn_et_realname, "张三");
        // This id card is refused with an alert, and the form stays open for a second try.
        type(R.id.rlogin_rn_et_idcard, "110101202201011234");
        click(R.id.rlogin_rn_btn_submit);
        assertTrue(alertMessage(), alertMessage().contains("未满8岁"));

        type(R.id.rlogin_rn_et_idcard, ADULT_ID);
        click(R.id.rlogin_rn_btn_submit);
        // The adult id completes the login: the reply has uniqueId 3 and code 0, and the login
        // view is gone.
        assertEquals("3", reply.await().data.get().uniqueId);
        assertEquals(0, reply.code());
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.rlogin_btn_login));
    }

    @Test
    public void realNameCallsNeedAUserAndAWellFormedIdCard() throws Exception {
        // Without a user, bind and check both give -80001, and no real-name is needed.
        TestHost.Reply<Boolean> noUser = new TestHost.Reply<>();
        AppSDK.bindUserRealNameAuth("张三", ADULT_ID, noUser);
        assertEquals(-80001, noUser.await().code());
        TestHost.Reply<Boolean> noUserCheck = new TestHost.Reply<>();
        AppSDK.checkUserRealNameAuth(noUserCheck);
        assertEquals(-80001, noUserCheck.await().code());
        assertFalse(AppSDK.isNeedRealNameAuth());

        Listener listener = new Listener();
        AppSDK.setRealNameAuthListener(listener);
        TestHost.Reply<UserInfo> visitor = new TestHost.Reply<>();
        AppSDK.visitorLogin(visitor);
        visitor.await();
        TestHost.Reply<Boolean> badId = new TestHost.Reply<>();
        // A malformed id card gives -80002, and before any bind the check reports false.
        AppSDK.bindUserRealNameAuth("张三", "12345", badId);
        assertEquals(-80002, badId.await().code());
        TestHost.Reply<Boolean> unchecked = new TestHost.Reply<>();
        AppSDK.checkUserRealNameAuth(unchecked);
        assertFalse(unchecked.await().data.get());

        TestHost.Reply<Boolean> shown = new TestHost.Reply<>();
        AppSDK.showRealNameView(shown);
        TestHost.waitUntil(() -> activity.getWindow().getDecorView().findViewById(R.id.rlogin_rn_btn_close) != null);
        type(R.id.rlogin_rn_et_realname, "张三");
        type(R.id.rlogin_rn_et_idcard, ADULT_ID);
        click(R.id.rlogin_rn_btn_submit);
        // The view reports true, and the listener's only call is onUserAuthed with 19900307.
        assertTrue(shown.await().data.get());
        assertEquals(List.of("authed19900307"), listener.calls);
        TestHost.Reply<Boolean> checked = new TestHost.Reply<>();
        AppSDK.checkUserRealNameAuth(checked);
        assertTrue(checked.await().data.get());

        TestHost.Reply<Boolean> refused = new TestHost.Reply<>();
        // After auth, an empty name gives -20001, while an id card ending in X binds.
        AppSDK.bindUserRealNameAuth("", ADULT_ID, refused);
        assertEquals(-20001, refused.await().code());
        TestHost.Reply<Boolean> bound = new TestHost.Reply<>();
        AppSDK.bindUserRealNameAuth("张三", "11010119900307457X", bound);
        assertTrue(bound.await().data.get());
    }

    @Test
    public void minorsPlayTimeIsWarnedThroughTheListener() throws Exception {
        // With real-name on, registering calls the listener's onRealNameAuth, so its first tag is
        // auth.
        backend.setOpenRealName(true);
        Listener listener = new Listener();
        AppSDK.setRealNameAuthListener(listener);
        TestHost.Reply<UserInfo> registered = new TestHost.Reply<>();
        AppSDK.accountRegister("kid01", "pw", null, registered);
        String uniqueId = registered.await().data.get().uniqueId;
        assertTrue(AppSDK.isNeedRealNameAuth());
        assertEquals(List.of("auth"), listener.calls);

        TestHost.Reply<Boolean> bound = new TestHost.Reply<>();
        AppSDK.bindUserRealNameAuth("李四", MINOR_ID, bound);
        assertTrue(bound.await().data.get());
        // Stores 2 hours (7,200,000 ms) of today's online time under this user's key, so the next
        // login sees it.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        activity.getSharedPreferences("sdk_storage.xml", 0).edit()
                .putString("Test_rLoginOnlineInfo_" + uniqueId, "{\"day\":\"" + today + "\",\"online\":" + 2 * 3600 * 1000 + "}")
                .commit();

        TestHost.Reply<UserInfo> login = new TestHost.Reply<>();
        AppSDK.accountLogin("kid01", "pw", login);
        assertTrue(login.await().data.get().isRealName);
        // The expected warning depends on the clock: hours 22 to 7 give warn1 and other hours give
        // warn2. For example, 23:00 gives warn1 and 15:00 gives warn2.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(List.of("auth", hour >= 22 || hour < 8 ? "warn1" : "warn2"), listener.calls);
    }
}
