/*
 * Wraps each share as a message with the matching media object and sends it through the given
 * IWXAPI. Text, bitmap, file-path and web-page shares all go through send. send sets a transaction
 * id and the scene, and returns sendReq's result. Image and web-page shares attach a thumbnail
 * made by toThumbData, a 150-pixel JPEG.
 */
package com.lanbero.gamesdk.plugin.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Builds WeChat's send-message requests. scene 0 shares to a chat, 1 to moments; each share
 * returns what sendReq returns.
 */
public class WeChatShare {
    /**
     * Width and height in pixels of every thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    private final IWXAPI wxAPI;

    public WeChatShare(IWXAPI wxAPI) {
        this.wxAPI = wxAPI;
    }

    public boolean shareText(String text, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        return send("text", msg, scene);
    }

    public boolean shareImage(Bitmap bitmap, int scene, String appID) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is made from the full bitmap that is shared.
        msg.thumbData = toThumbData(bitmap);
        return send("img", msg, scene);
    }

    public boolean shareImage(String imgPath, int scene, String appID) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = imgPath;
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        // The file is decoded only for its thumbnail. If it cannot be decoded, the message is
        // still sent by path without thumbData.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap != null) {
            msg.thumbData = toThumbData(bitmap);
        }
        return send("img", msg, scene);
    }

    public boolean shareUrl(String url, String title, String description, Bitmap thumb, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        msg.thumbData = toThumbData(thumb);
        return send("webpage", msg, scene);
    }

    private boolean send(String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type plus the current milliseconds, for example "img" followed by the time, such as
        // "img1234".
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return wxAPI.sendReq(req);
    }

    private static byte[] toThumbData(Bitmap bitmap) {
        // Always scaled to 150x150, so a non-square image is stretched rather than cropped.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 80; the bytes become the message's thumbData.
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
