package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanbero.gamesdk.cocos.SDKMessager;
import com.lanbero.gamesdk.common.GameSDKConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startBackend();
    }

    @Test
    public void initializeFromJsonFillsConfigAndStartsPlugins() throws Exception {
        TestHost.startGame(TestHost.CONFIG);
        GameSDKConfig config = GameSDK.getInstance().gameConfig();
        assertEquals("g100", config.GameID);
        assertEquals(1, config.env);
        assertEquals("wx123", config.WeChatAppID);
        assertEquals("1234", config.TTTrackID);
        assertFalse(com.ss.android.b.b.c.b().isEmpty());
        assertFalse(com.d.b.a_2.a(TestHost.app()).isEmpty());
    }

    @Test
    public void gameInitFromJsRepliesWithDeviceId() throws Exception {
        Cocos2dxActivity activity = TestHost.startGame(TestHost.CONFIG);
        SDKMessager.init(activity);
        List<String> messages = new ArrayList<>();
        GameSDK.getInstance().setGameSDKHandler(messages::add);
        SDKMessager.callNative("game-init", "{\"action\":\"game-init\",\"extra\":{\"gameId\":\"g100\",\"env\":\"test\"}}");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).contains("\"deviceID\":\""));
        assertTrue(messages.get(0).contains("\"deviceInfo\":{"));

        SDKMessager.callNative("game-init", "{\"action\":\"game-init\",\"extra\":{\"gameId\":\"g100\"}}");
        assertTrue(messages.get(1), messages.get(1).contains("\"errCode\":-20001"));
    }
}
