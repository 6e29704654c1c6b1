/*
 * Static helpers that read device facts, network state and files, with no state of their own. Most
 * of them turn failures into a neutral result instead of throwing. getDeviceImei and getAndroidID
 * return null, writeFile returns false, readFile and getFileFromDir return null, and
 * isNetworkConnected returns false. So callers check results rather than catch exceptions. The
 * file helpers read and write UTF-8 text, and getAppLogCacheDir creates its folder when asked for
 * its path.
 */
package com.lanbero.gamesdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Device facts, network state and small file helpers.
 */
public class SystemUtils {

    /**
     * Gives five string entries: brand, model, osVersion, sdkInt and screen. For example, screen
     * is "1080x2340" for a 1080-wide, 2340-high display.
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        DisplayMetrics metrics = getWindowMetrics(context);
        Map<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        return info;
    }

    public static DisplayMetrics getWindowMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // setTo copies the fields into a new object, so callers may change the result without
        // touching the metrics held by Resources.
        metrics.setTo(context.getResources().getDisplayMetrics());
        return metrics;
    }

    /**
     * Null for a null context, without READ_PHONE_STATE, or when the system refuses.
     */
    public static String getDeviceImei(Context context) {
        // The null check comes first because the permission check needs a context.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony service is caught below and becomes null, like a
            // missing permission.
            return tm == null ? null : tm.getImei();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAndroidID(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The log cache folder, created when missing; the path ends in a separator.
     */
    public static String getAppLogCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "htlog");
        // mkdirs returns false when the folder already exists; that result is ignored, and the
        // path is returned either way.
        dir.mkdirs();
        // For example, a cache dir of /data/app/cache gives "/data/app/cache/htlog/".
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Replaces the file's content. It returns false on any failure, such as a missing parent
     * folder or null content, whose getBytes throws inside the try.
     */
    public static boolean writeFile(String content, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("utf-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null when the file cannot be read.
     */
    public static String readFile(File file) {
        // Collects every byte before decoding, so a multibyte UTF-8 character split across two
        // 1024-byte reads still decodes correctly.
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("utf-8");
        } catch (Exception e) {
            // A missing file and a read error both give null, and neither prints a trace.
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no ConnectivityManager, no active network, or the active one is not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * One file of the folder, or null when it holds none.
     */
    public static File getFileFromDir(String dir) {
        // listFiles gives null when the path is not a folder or cannot be read. The first regular
        // file in listing order is returned, and that order is not sorted.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }
}
