package com.lanbero;

/***
 * 微信回调Activity类
 */
public class WXEntryActivity extends com.lanbero.gamesdk.plugin.wechat.wxapi.WXEntryActivity {
}
