package com.lanbero.gamesdk.plugin.wechat;

/**
 * Action names that WeChatProcessor dispatches on in digest; a command whose action matches none
 * of these is left unhandled.
 */
public class Consts {

    /*  init */
    public static final String REQ_ACTION_WX_INIT = "wx-init";
    /*  wx platform login*/
    public static final String REQ_ACTION_WX_GETCODE = "wx-getcode";
    /*  wx platform pay */
    public static final String REQ_ACTION_WX_PAY = "wx-pay";
    /* check is wechat installed */
    public static final String REQ_ACTION_WX_ISINSTALLED = "wx-isinstalled";
    /* share text to wx */
    public static final String REQ_ACTION_WX_SHARE_TEXT = "wx-share-text";
    /* share image to wx*/
    public static final String REQ_ACTION_WX_SHARE_IMG = "wx-share-img";
    /**
     * Shares an image read from a file path, which must exist on disk before the share is
     * attempted.
     */
    public static final String REQ_ACTION_WX_SHARE_IMGPATH = "wx-share-imgpath";
    /* share url to wx*/
    public static final String REQ_ACTION_WX_SHARE_URL = "wx-share-url";
    /*  jump wechat miniprogram*/
    public static final String REQ_ACTION_WX_JUMP_MINIPROGRAM = "wx-jump-miniprogram";
}
