package com.lanbero.gamesdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device identity: an id cached in the SDK's storage, with a copy on external storage that
 * survives a reinstall when the app may write there.
 */
public class DeviceUtils {
    private static final String KEY_DEVICE_ID = "__app_sdk_DeviceID";
    private static final String KEY_INSTALL_TIME = "__app_sdk_InstallTime";
    private static final String SDCARD_FILE = ".gamesdk" + File.separator + "device_id";

    /**
     * Keeps the time of the first launch; later calls leave it as it is.
     */
    public static void saveInstallTimeStamp(Context context) {
        if (StorageUtil.getStorage(KEY_INSTALL_TIME, context) == null) {
            StorageUtil.setStorage(KEY_INSTALL_TIME, String.valueOf(System.currentTimeMillis()), context);
        }
    }

    /**
     * Empty when no id has been cached.
     */
    public static String getCacheDeviceID(Context context) {
        String id = StorageUtil.getStorage(KEY_DEVICE_ID, context);
        return id == null ? "" : id;
    }

    /**
     * The cached id, else the external-storage copy, else a new random id; the result is cached.
     */
    public static String getDeviceID(Context context) {
        String id = getCacheDeviceID(context);
        // A cached id wins; external storage is read only when the cache is empty.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = getDeviceIDFromSDCard(context);
        if (TextUtils.isEmpty(id)) {
            // 32 hex digits: a random UUID without its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // Caches the id, whether found or new; only setDeviceID writes the external copy.
        StorageUtil.setStorage(KEY_DEVICE_ID, id, context);
        return id;
    }

    public static void setDeviceID(Context context, String deviceID) {
        StorageUtil.setStorage(KEY_DEVICE_ID, deviceID, context);
        // The external copy is written only with WRITE_EXTERNAL_STORAGE granted.
        if (canWriteSDCard(context)) {
            File file = getSDCardFile();
            // The folder must exist first, or opening the file for writing fails.
            file.getParentFile().mkdirs();
            SystemUtils.writeFile(deviceID, file);
        }
    }

    /**
     * Empty when there is no readable copy.
     */
    public static String getDeviceIDFromSDCard(Context context) {
        // Read without a permission check; a missing or unreadable file gives empty. Trimmed, so
        // surrounding whitespace is not part of the id.
        String id = SystemUtils.readFile(getSDCardFile());
        return id == null ? "" : id.trim();
    }

    public static void clearDeviceID(Context context) {
        StorageUtil.clearStorage(KEY_DEVICE_ID, context);
        if (canWriteSDCard(context)) {
            // Without write permission the external copy stays, and the next getDeviceID restores
            // it into the cache.
            getSDCardFile().delete();
        }
    }

    /**
     * The hardware address of the first interface that has one, as "aa:bb:..", or "" when none.
     */
    public static String getMac(Context context) {
        try {
            // Interfaces are tried in the system's order; those without a hardware address are
            // skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] addr = ni.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    if (sb.length() > 0) sb.append(":");
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure gives "".
            e.printStackTrace();
        }
        return "";
    }

    private static boolean canWriteSDCard(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static File getSDCardFile() {
        return new File(Environment.getExternalStorageDirectory(), SDCARD_FILE);
    }
}
