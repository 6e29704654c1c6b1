/*
 * Exercises the WeChat paths of the SDK against the local backend: login, text, image, URL and
 * mini-program shares, WeChat Pay, and Alipay order creation. WeChat's presence is controlled
 * through the shadow package manager. Every test starts from setUp's fresh backend and CONFIG
 * game, in which wechatAppId is set but the WeChat package is not installed. WeChat's answers are
 * delivered by creating the SDK's entry activities with the extras the WeChat app would send. For
 * payment, the test first waits until the SDK has parked a wx-pay handler, so the answer cannot
 * arrive before anything is listening.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import backend.VendorBackend;

import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.plugin.wechat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * Restarted per test; its order list and order users are what the payment tests inspect.
     */
    private VendorBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
        TestHost.startGame(TestHost.CONFIG);
    }

    private static void installWeChat() {
        // Only the package is registered; nothing answers until answer creates an entry activity.
        shadowOf(TestHost.app().getPackageManager()).installPackage(StartTest.packageInfo("com.tencent.mm"));
    }

    /** WeChat's answer, as the WeChat app sends it to the entry activity. */
    private static void answer(Class<? extends android.app.Activity> entry, int type, int errCode, String authCode) {
        Intent intent = new Intent(TestHost.app(), entry);
        intent.putExtra(ConstantsAPI.EXTRA_COMMAND_TYPE, type);
        intent.putExtra(ConstantsAPI.EXTRA_ERR_CODE, errCode);
        intent.putExtra(ConstantsAPI.EXTRA_AUTH_CODE, authCode);
        // Running only create is enough for the answer to reach the pending call, as the awaits
        // that follow rely on.
        Robolectric.buildActivity(entry, intent).create();
    }

    private static Bitmap image() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A 40 by 40 opaque bitmap gives the image and thumbnail shares a real picture to encode.
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
    }

    @Test
    public void wechatLoginGoesThroughWeChatsAnswer() throws Exception {
        TestHost.Reply<UserInfo> notInstalled = new TestHost.Reply<>();
        AppSDK.wechatLogin(notInstalled);
        // Without the WeChat package the login completes at once with -20003.
        assertEquals(-20003, notInstalled.await().code());

        installWeChat();
        TestHost.Reply<UserInfo> login = new TestHost.Reply<>();
        AppSDK.wechatLogin(login);
        // errCode 0 with an auth code completes the login through the backend, and the returned
        // user then also becomes the SDK's current user.
        answer(com.lanbero.WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH, 0, "auth-code-1");
        assertEquals("app-we", login.await().data.get().loginPlatform);
        assertEquals(login.data.get().uniqueId, AppSDK.getUserInfo().uniqueId);

        TestHost.Reply<UserInfo> refused = new TestHost.Reply<>();
        AppSDK.wechatLogin(refused);
        // errCode -4 with no auth code ends the login with -20004.
        answer(com.lanbero.WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH, -4, null);
        assertEquals(-20004, refused.await().code());
    }

    @Test
    public void sharesAndMiniProgramNeedWeChat() throws Exception {
        // The WeChat app ID is configured but the package is absent, so the check is false and a
        // share ends with -20003.
        assertFalse(AppSDK.isWxAppInstalled());
        TestHost.Reply<Object> before = new TestHost.Reply<>();
        AppSDK.wechatTextShare("hello", 0, before);
        assertEquals(-20003, before.await().code());

        installWeChat();
        assertTrue(AppSDK.isWxAppInstalled());
        TestHost.Reply<Object> text = new TestHost.Reply<>();
        // Scenes 1 and 0 are both accepted once WeChat is installed.
        AppSDK.wechatTextShare("hello", 1, text);
        assertEquals(0, text.await().code());
        TestHost.Reply<Object> img = new TestHost.Reply<>();
        AppSDK.wechatImgShare(image(), 0, img);
        assertEquals(0, img.await().code());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image().compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the encoded PNG on one line for the base64 share entry points.
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        TestHost.Reply<Object> img64 = new TestHost.Reply<>();
        AppSDK.wechatImgShareByBase64(base64, 0, img64);
        assertEquals(0, img64.await().code());

        File file = new File(TestHost.app().getCacheDir(), "share.png");
        TestHost.Reply<Object> missing = new TestHost.Reply<>();
        // The file has not been written yet, so the path share fails with -20020; the same path
        // succeeds once the PNG bytes are on disk.
        AppSDK.wechatImgPathShare(file.getPath(), 0, missing);
        assertEquals(-20020, missing.await().code());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        TestHost.Reply<Object> path = new TestHost.Reply<>();
        AppSDK.wechatImgPathShare(file.getPath(), 0, path);
        assertEquals(0, path.await().code());

        TestHost.Reply<Object> url = new TestHost.Reply<>();
        AppSDK.wechatUrlShare("https://example.org", "title", "desc", image(), 0, url);
        assertEquals(0, url.await().code());
        TestHost.Reply<Object> url64 = new TestHost.Reply<>();
        // wechatUrlShare takes the thumbnail either as a bitmap or as a base64 string.
        AppSDK.wechatUrlShare("https://example.org", "title", "desc", base64, 1, url64);
        assertEquals(0, url64.await().code());
        TestHost.Reply<Object> noThumb = new TestHost.Reply<>();
        AppSDK.wechatUrlShare("https://example.org", "title", "desc", "", 1, noThumb);
        // An empty base64 thumbnail ends with -20003, the same code as a missing WeChat app.
        assertEquals(-20003, noThumb.await().code());

        TestHost.Reply<Object> mini = new TestHost.Reply<>();
        // A mini-program launch with the test program type completes with 0.
        AppSDK.launchMiniProgram("gh_123", "pages/0/0", AppSDK.Mini_Program_Type_Test, mini);
        assertEquals(0, mini.await().code());
    }

    @Test
    public void shareBeforeWeChatIsConfiguredIsRefused() throws Exception {
        // Restarts the SDK with no wechatConfig; the installed package alone does not make
        // isWxAppInstalled true.
        TestHost.startGame("{\"appConfig\":{\"gameId\":\"g100\",\"env\":1}}");
        installWeChat();
        assertFalse(AppSDK.isWxAppInstalled());
        TestHost.Reply<Object> text = new TestHost.Reply<>();
        AppSDK.wechatTextShare("hello", 0, text);
        assertEquals(-20003, text.await().code());
        TestHost.Reply<UserInfo> login = new TestHost.Reply<>();
        AppSDK.wechatLogin(login);
        // Login in this state ends with -20007, not the -20003 that shares return.
        assertEquals(-20007, login.await().code());
    }

    private TestHost.Reply<Map<String, Object>> payUntilWeChatAsked(String json) throws Exception {
        TestHost.Reply<Map<String, Object>> pay = new TestHost.Reply<>();
        AppSDK.wxPay(json, pay);
        // Read through reflection: the pay call parks its handler in AppSDK's static map under
        // wx-pay, and WeChat's answer may only be sent after that.
        Map<?, ?> pending = (Map<?, ?>) TestHost.getStatic(AppSDK.class, "mHandlerMap");
        // The second condition ends the wait early when the pay call has already completed without
        // reaching WeChat.
        TestHost.waitUntil(() -> pending.containsKey("wx-pay") || pay.meta.get() != null);
        return pay;
    }

    @Test
    public void wxPayFollowsTheOrderToItsStatus() throws Exception {
        installWeChat();
        // This first order is never marked paid, so a successful WeChat answer still ends with
        // -30003.
        TestHost.Reply<Map<String, Object>> unpaid = payUntilWeChatAsked("{\"goodsId\":\"gold-1\",\"ext\":\"x\"}");
        answer(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, 0, null);
        assertEquals(-30003, unpaid.await().code());

        TestHost.Reply<Map<String, Object>> paid = payUntilWeChatAsked("{\"goodsId\":\"gold-1\"}");
        // Index 1 is this test's second order; marking it paid before WeChat answers lets the
        // payment succeed.
        String orderId = backend.getOrderIds().get(1);
        backend.markPaid(orderId);
        answer(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, 0, null);
        // A paid order returns its own ID and success true in the result map.
        assertEquals(orderId, paid.await().data.get().get("orderId"));
        assertEquals(true, paid.data.get().get("success"));

        TestHost.Reply<Map<String, Object>> cancelled = payUntilWeChatAsked("{\"goodsId\":\"gold-1\"}");
        // errCode -2 from WeChat ends with -20008.
        answer(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, -2, null);
        assertEquals(-20008, cancelled.await().code());

        TestHost.Reply<Map<String, Object>> badJson = new TestHost.Reply<>();
        // These calls complete without a WeChat answer, so they are awaited directly rather than
        // through payUntilWeChatAsked: bad JSON gives -10000, and an empty goodsId gives -30020.
        AppSDK.wxPay("not json", badJson);
        assertEquals(-10000, badJson.await().code());
        TestHost.Reply<Map<String, Object>> noGoods = new TestHost.Reply<>();
        AppSDK.wxPay("{\"goodsId\":\"\"}", noGoods);
        assertEquals(-30020, noGoods.await().code());
    }

    @Test
    public void aliPayCreatesTheOrderThenFindsNoAliPlugin() throws Exception {
        TestHost.Reply<Map<String, Object>> pay = new TestHost.Reply<>();
        AppSDK.aliPay("{\"goodsId\":\"gold-2\"}", pay);
        // The order is still created on the backend before the call ends with -20002, and no
        // result map is given.
        assertEquals(-20002, pay.await().code());
        assertEquals(1, backend.getOrderIds().size());
        assertNull(pay.data.get());
    }

    @Test
    public void eachOrderGoesToTheUserLoggedInWhenItIsMade() throws Exception {
        TestHost.Reply<UserInfo> visitor = new TestHost.Reply<>();
        // A visitor login comes first, so the first order has a user to belong to.
        AppSDK.visitorLogin(visitor);
        visitor.await();
        TestHost.Reply<Map<String, Object>> first = new TestHost.Reply<>();
        AppSDK.aliPay("{\"goodsId\":\"gold-2\"}", first);
        first.await();
        TestHost.Reply<UserInfo> registered = new TestHost.Reply<>();
        AppSDK.accountRegister("player3", "pw", null, registered);
        registered.await();
        TestHost.Reply<Map<String, Object>> second = new TestHost.Reply<>();
        AppSDK.aliPay("{\"goodsId\":\"gold-2\"}", second);
        second.await();
        // Each order carries the user who was logged in when it was made: order 0 the visitor,
        // order 1 the newly registered player3.
        assertEquals(visitor.data.get().uniqueId, backend.getOrderUser(backend.getOrderIds().get(0)));
        assertEquals(registered.data.get().uniqueId, backend.getOrderUser(backend.getOrderIds().get(1)));
    }
}
