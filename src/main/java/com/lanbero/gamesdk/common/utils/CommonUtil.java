package com.lanbero.gamesdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Request signing and image decoding helpers.
 */
public class CommonUtil {

    /**
     * Appends sdkVersion, gameId and sign to the url; sign is the MD5 of the JSON body that is
     * posted with it.
     */
    public static String encodeUrl(String url, String sdkVersion, String gameId, String json) {
        try {
            StringBuilder sb = new StringBuilder(url);
            // Keeps an existing query: appends with "&" when the url already has a "?".
            sb.append(url.contains("?") ? "&" : "?");
            // String.valueOf turns a null version or id into the text "null" rather than failing.
            sb.append("sdkVersion=").append(URLEncoder.encode(String.valueOf(sdkVersion), "utf-8"));
            sb.append("&gameId=").append(URLEncoder.encode(String.valueOf(gameId), "utf-8"));
            // The sign covers only the body, so it must be made from the exact JSON that is
            // posted.
            sb.append("&sign=").append(stringToMD5(json));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the url goes out without the added parameters.
            return url;
        }
    }

    /**
     * 32 lowercase hex digits of the UTF-8 bytes' MD5.
     */
    public static String stringToMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(str).getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 keeps every byte at two hex digits; e.g. byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null when the text is not base64 or not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
