/*
 * Robolectric tests of the account calls against a backend stub: visitor, account, mobile and
 * token logins, registration, password reset and retrieval, the login event, switching users and
 * the IMEI read. Each call gets a TestHost.Reply that is awaited, then its code and data are
 * checked, with 0 meaning success. The backend also exposes the login bodies it received and the
 * verify codes it issued, and the helpers read these back.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import backend.VendorBackend;

import com.lanbero.gamesdk.cocos.SDKMessager;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.foundation.EventBus;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Kept so the helpers can read login request bodies and issued verify codes.
     */
    private VendorBackend backend;
    private Cocos2dxActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
        activity = TestHost.startGame(TestHost.CONFIG);
    }

    /**
     * Returns the channel field of the newest login body. It throws if no login has reached the
     * backend.
     */
    private String lastLoginChannel() {
        List<Map<String, Object>> bodies = backend.getLoginBodies();
        return (String) bodies.get(bodies.size() - 1).get("channel");
    }

    /**
     * await returns the reply itself, so callers chain .code() or .data directly.
     */
    private static TestHost.Reply<UserInfo> accountLogin(String account, String password) throws Exception {
        TestHost.Reply<UserInfo> reply = new TestHost.Reply<>();
        AppSDK.accountLogin(account, password, reply);
        return reply.await();
    }

    /**
     * Asserts that the send succeeded, then returns the code the backend issued for that account.
     */
    private String verifyCode(String account, String type) throws Exception {
        TestHost.Reply<Void> sent = new TestHost.Reply<>();
        AppSDK.sendVerifyCode(account, type, sent);
        assertEquals(0, sent.await().code());
        return backend.getVerifyCode(account);
    }

    @Test
    public void visitorLoginIsStoredAndReturnedByGetUserInfo() throws Exception {
        TestHost.Reply<UserInfo> reply = new TestHost.Reply<>();
        AppSDK.visitorLogin(reply);
        UserInfo user = reply.await().data.get();
        // Visitor login sets loginPlatform to app-visitor and becomes the current user.
        assertEquals("app-visitor", user.loginPlatform);
        assertEquals(user.uniqueId, AppSDK.getUserInfo().uniqueId);
    }

    @Test
    public void accountRegisterAndLoginCheckTheirFields() throws Exception {
        // An empty account gives -10000. The numeric account gives -10101 with no code and 10013
        // with a wrong one, while the name player1 below needs no code.
        TestHost.Reply<UserInfo> empty = new TestHost.Reply<>();
        AppSDK.accountRegister("", "pw", null, empty);
        assertEquals(-10000, empty.await().code());
        TestHost.Reply<UserInfo> noCode = new TestHost.Reply<>();
        AppSDK.accountRegister("13800000000", "pw", null, noCode);
        assertEquals(-10101, noCode.await().code());
        TestHost.Reply<UserInfo> wrongCode = new TestHost.Reply<>();
        AppSDK.accountRegister("13800000000", "pw", "000000x", wrongCode);
        assertEquals(10013, wrongCode.await().code());

        TestHost.Reply<UserInfo> registered = new TestHost.Reply<>();
        AppSDK.accountRegister("13800000000", "pw", verifyCode("13800000000", "register"), registered);
        assertEquals("13800000000", registered.await().data.get().userName);
        TestHost.Reply<UserInfo> again = new TestHost.Reply<>();
        // Registering the same name a second time gives 10024.
        AppSDK.accountRegister("player1", "pw", null, again);
        assertEquals(0, again.await().code());
        TestHost.Reply<UserInfo> taken = new TestHost.Reply<>();
        AppSDK.accountRegister("player1", "pw", null, taken);
        assertEquals(10024, taken.await().code());

        // A wrong password gives 10016 and an unknown account gives 10004. A correct login returns
        // the registered uniqueId, sends channel c1 and becomes the current user.
        assertEquals(10016, accountLogin("player1", "bad").code());
        assertEquals(10004, accountLogin("nobody", "pw").code());
        assertEquals(registered.data.get().uniqueId, accountLogin("13800000000", "pw").data.get().uniqueId);
        assertEquals("c1", lastLoginChannel());
        assertEquals(registered.data.get().uniqueId, AppSDK.getUserInfo().uniqueId);
    }

    @Test
    public void mobileLoginAndPasswordChanges() throws Exception {
        TestHost.Reply<UserInfo> mobile = new TestHost.Reply<>();
        // Mobile login takes a code sent with type login, and the user it returns has
        // loginPlatform app-mobile.
        AppSDK.mobileLogin("13900000000", verifyCode("13900000000", "login"), mobile);
        assertEquals("app-mobile", mobile.await().data.get().loginPlatform);
        assertEquals("c1", lastLoginChannel());

        TestHost.Reply<UserInfo> registered = new TestHost.Reply<>();
        AppSDK.accountRegister("player2", "old", null, registered);
        registered.await();
        TestHost.Reply<Void> reset = new TestHost.Reply<>();
        // No account is named here, yet the later logins show the change applied to player2, the
        // account registered just before.
        AppSDK.resetAccountPassword("old", "new", reset);
        assertEquals(0, reset.await().code());
        assertEquals(10016, accountLogin("player2", "old").code());
        assertEquals(0, accountLogin("player2", "new").code());

        TestHost.Reply<Void> emptyCode = new TestHost.Reply<>();
        // An empty verify code gives -10000.
        AppSDK.retrieveAccountPassword("player2", "", "newer", emptyCode);
        assertEquals(-10000, emptyCode.await().code());
        TestHost.Reply<Void> retrieved = new TestHost.Reply<>();
        // Retrieval takes a code sent with type resetPass for the same account.
        AppSDK.retrieveAccountPassword("player2", verifyCode("player2", "resetPass"), "newer", retrieved);
        assertEquals(0, retrieved.await().code());
        assertEquals(0, accountLogin("player2", "newer").code());
    }

    @Test
    public void tryLoginNeedsAStoredToken() throws Exception {
        // With no stored token, tryLogin gives -10002.
        TestHost.Reply<UserInfo> noToken = new TestHost.Reply<>();
        AppSDK.tryLogin(noToken);
        assertEquals(-10002, noToken.await().code());

        TestHost.Reply<UserInfo> visitor = new TestHost.Reply<>();
        AppSDK.visitorLogin(visitor);
        visitor.await();
        TestHost.Reply<UserInfo> token = new TestHost.Reply<>();
        // After a visitor login, the token restores that same user.
        AppSDK.tryLogin(token);
        assertEquals(visitor.data.get().uniqueId, token.await().data.get().uniqueId);

        // Once clearUserData runs, tryLogin fails again with -10002.
        AppSDK.clearUserData();
        TestHost.Reply<UserInfo> cleared = new TestHost.Reply<>();
        AppSDK.tryLogin(cleared);
        assertEquals(-10002, cleared.await().code());
    }

    @Test
    public void loginEventReachesTheListenersAfterOneThatLeaves() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // This observer removes itself during dispatch. The second observer must still be called,
        // and after the first.
        EventBus.getInstance().on("EVENT_USER_LOGINED", new EventBus.EventBusObserver<Object>() {
            @Override
            public void onEvent(EventBus.EventWrap<Object> eventWrap) {
                EventBus.getInstance().off(eventWrap.event, this);
                heard.add("leaving");
            }
        });
        EventBus.getInstance().on("EVENT_USER_LOGINED", eventWrap -> heard.add("staying"));
        TestHost.Reply<UserInfo> visitor = new TestHost.Reply<>();
        AppSDK.visitorLogin(visitor);
        visitor.await();
        assertEquals(List.of("leaving", "staying"), heard);
    }

    @Test
    public void secondUserWaitsForSwitchUser() throws Exception {
        TestHost.Reply<UserInfo> visitor = new TestHost.Reply<>();
        AppSDK.visitorLogin(visitor);
        String first = visitor.await().data.get().uniqueId;

        SDKMessager.init(activity);
        List<String> messages = new CopyOnWriteArrayList<>();
        GameSDK.getInstance().setGameSDKHandler(messages::add);
        // A code login while a user is signed in answers -10003 and carries the new uniqueId, but
        // the current user stays the first.
        SDKMessager.callNative("user-codelogin", "{\"action\":\"user-codelogin\",\"extra\":{\"code\":\"wx-code-1\",\"tp\":\"app-we\"}}");
        String codeLogin = TestHost.waitForMessage(messages, "user-codelogin");
        assertTrue(codeLogin, codeLogin.contains("\"errCode\":-10003"));
        // Extracts the hex uniqueId from the message JSON.
        String second = codeLogin.replaceAll(".*\"uniqueId\":\"([0-9a-f]+)\".*", "$1");
        assertNotEquals(first, second);
        assertEquals(first, AppSDK.getUserInfo().uniqueId);

        TestHost.Reply<Void> wrong = new TestHost.Reply<>();
        // An id other than the pending one gives -20001. The pending id gives 0 and becomes the
        // current user.
        AppSDK.switchUser("someone-else", wrong);
        assertEquals(-20001, wrong.await().code());
        TestHost.Reply<Void> switched = new TestHost.Reply<>();
        AppSDK.switchUser(second, switched);
        assertEquals(0, switched.await().code());
        assertEquals(second, AppSDK.getUserInfo().uniqueId);
    }

    @Test
    public void imeiAndLoginsOfPluginsNotInThisCode() throws Exception {
        // Grants the phone-state permission and sets the IMEI on the shadow telephony service, so
        // getIMEI can read it.
        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("860000000000001");
        assertEquals("860000000000001", AppSDK.getIMEI());

        // Both third-party logins answer -20002, and the second has null data.
        TestHost.Reply<UserInfo> google = new TestHost.Reply<>();
        AppSDK.googleLogin("sign-in-id", google);
        assertEquals(-20002, google.await().code());
        TestHost.Reply<UserInfo> qq = new TestHost.Reply<>();
        AppSDK.qqLogin(qq);
        assertEquals(-20002, qq.await().code());
        assertNull(qq.data.get());
    }
}
