/*
 * Bridges Cocos2d-x JavaScript to native Android features: device ID, clipboard, a share flow, a
 * loading dialog, interstitial, rewarded and banner ads, log reporting, real-name checks and
 * generic messages. init stores the game Activity in a static field that most methods read without
 * a null check, so init must run first. Most clipboard and ad calls wrap their work in a Runnable
 * and start a new Thread whose only job is to post it to the main looper, so the work itself runs
 * on the UI thread. Results go back to JS by building a `window.JSBridge.*` call string and
 * evaluating it on the GL thread through runOnGLThread. escapeJsString quotes values before they
 * are spliced into those string literals.
 */
package com.lanbero;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.a.b.a;
import com.anythink.b.b.b;
import com.anythink.core.b.h;
import com.lanbero.gamesdk.AppSDK;
import com.lanbero.gamesdk.CompletionHandler;
import com.lanbero.gamesdk.GameSDK;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.HTLog;
import com.lanbero.gamesdk.common.Miit;
import com.lanbero.loading.DialogUtils;
import com.lanbero.loading.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.cocos2dx.javascript.AdNativeUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JSBridge {
    private static String TAG = "JSBridge";
    /**
     * Shared by every method that needs a Context, an Activity or the GL thread. It is set only by
     * init and is never null-checked, so a call that reaches it before init throws
     * NullPointerException; gotoWx is the one method that swallows it.
     */
    private static Cocos2dxActivity _instance;

    /**
     * 初始化，传入cocos引擎创建的Activity
     *
     * @param instance 传入cocos引擎创建的Activity
     */
    public static void init(Cocos2dxActivity instance) {
        // A later call replaces the Activity for all methods at once, because nothing keeps a
        // per-call copy.
        _instance = instance;
    }

    /**
     * Returns Miit.oaid exactly as Miit holds it; aaid and vaid are only logged, never returned.
     */
    public static String getDeviceID() {
        Log.d(TAG, "getDeviceID");
        Log.d("oaid", Miit.oaid);
        Log.d("aaid", Miit.aaid);
        Log.d("vaid", Miit.vaid);
        return Miit.oaid;
    }

    /**
     * 获取剪切板数据
     */
    private static String clipBoardData = "";

    public static void getClipBoardData() {
        Log.d(TAG, "getClipBoardData");
        // Any failure reading the clipboard (no clip, empty clip, non-text item) is swallowed, and
        // the finally block then reports an empty string to JS.
        Runnable runnable = () -> {
            try {
                ClipboardManager clipboard = (ClipboardManager) _instance.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);
                clipBoardData = item.getText().toString();
                Log.d(TAG, clipBoardData);
            } catch (Exception e) {
                clipBoardData = "";
            } finally {
                // 过滤掉空格和换行符
                clipBoardData = clipBoardData.replaceAll("\n", "");
                clipBoardData = clipBoardData.replaceAll(" ", "");
                // evalString is only called from the GL thread, so the result is handed back
                // asynchronously through onGetClipBoardData instead of being returned to the JS
                // caller.
                _instance.runOnGLThread(() -> {
                    // 转义后再拼入js字符串字面量
                    String escaped = escapeJsString(clipBoardData);
                    String call = "window.JSBridge.onGetClipBoardData(\"" + escaped + "\")";
                    org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString(call);
                });
            }
        };
        // The new thread does no work itself; it only posts the Runnable, so the clipboard read
        // and the GL hand-off both start from the main thread.
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();
    }

    /**
     * 设置剪切板数据
     *
     * @param data 剪切板要设置的内容
     */
    public static void setClipBoardData(String data) {
        Log.d(TAG, "setClipBoardData " + data);
        // Runs on the main thread through the same thread-then-post pattern. No result is reported
        // to JS, and an exception thrown here is not caught.
        Runnable runnable = () -> {
            // 剪贴板描述为 "text"
            ClipData myClip = ClipData.newPlainText("text", data);
            ClipboardManager clipboard = (ClipboardManager) _instance.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(myClip);
        };
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();
    }

    /**
     * Recursively copies the files under oldPath into newPath and creates newPath if needed. It
     * returns false on the first unreadable or missing file, or on any exception, so a partial
     * copy can be left behind. A failure inside a subfolder makes the outer call return false too.
     * If oldPath is not a directory, list() yields null and the loop throws, which the catch turns
     * into false.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                if (!newFile.mkdirs()) {
                    Log.e("--Method--", "copyFolder: cannot create directory.");
                    return false;
                }
            }
            File oldFile = new File(oldPath);
            String[] files = oldFile.list();

            for (String file : files) {
                File temp;
                // Joins with the platform separator only when oldPath lacks a trailing one. For
                // example, "/a/b/" and "/a/b" with entry "x" both give "/a/b/x".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file);
                } else {
                    temp = new File(oldPath + File.separator + file);
                }
                if (temp.isDirectory()) {
                    // The recursive call joins with "/" even if oldPath already ends in a
                    // separator. For example, "/a/b/" and "x" become "/a/b//x", which java.io.File
                    // normalizes.
                    if (!copyFolder(oldPath + "/" + file, newPath + "/" + file)) {
                        return false;
                    }
                } else {
                    // Reached for any entry that is not a directory. The entry may have vanished
                    // since list() ran, or it may be a special file, and either case stops the
                    // whole copy.
                    if (!temp.exists()) {
                        Log.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!temp.isFile()) {
                        Log.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!temp.canRead()) {
                        Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    } else {
                        // A file of the same name already in newPath is overwritten. Both streams
                        // are closed on any error as well.
                        try (FileInputStream inputStream = new FileInputStream(temp);
                             FileOutputStream outputStream = new FileOutputStream(newPath + "/" + temp.getName())) {
                            int byteRead = 0;
                            // Copies in 1024-byte chunks until read returns -1. Writing only
                            // byteRead bytes keeps a short final chunk, such as 300 bytes, from
                            // being padded.
                            byte[] buffer = new byte[1024];
                            while ((byteRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, byteRead);
                            }

                            outputStream.flush();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Also reached when oldPath is an empty directory, in which case only newPath is created.
        return true;
    }

    /**
     * 获取sd卡路径
     */
    public static String getSDCardPath() {
        Log.d(TAG, "getSDCardPath ");
        // Returns the root of primary shared storage as a String; share builds its target folder
        // under it.
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * 分享功能
     *
     * @param sharePath 文件目录
     * @param channel   分享目标
     */
    public static void share(String sharePath, int channel) {
        Log.d(TAG, "share " + sharePath);
        // The whole sharePath folder is copied into this fixed folder, but only the file named
        // share.png at its top level is passed to wechatImgPathShare, with null as the last
        // argument. If the copy fails, nothing is shared and nothing is reported to JS.
        final String SHARE_DIRECTORY = getSDCardPath() + "/shjyb/share";
        if (copyFolder(sharePath, SHARE_DIRECTORY)) {
            AppSDK.wechatImgPathShare(SHARE_DIRECTORY + "/share.png", channel, null);
        }
    }

    public static void showLoading(boolean show) {
        // DialogUtils is called on the caller's thread, not posted to the main thread like the ad
        // calls.
        DialogUtils.showLoading(_instance, show, new LoadingDialog.DismissListener() {
            @Override
            public void dimiss() {
                // Dismissal is relayed from the main looper to the GL thread, because dialogOnHide
                // must be evaluated where the JS engine runs.
                Runnable runnable = () -> _instance.runOnGLThread(() -> {
                    String call = "window.JSBridge.dialogOnHide()";
                    org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString(call);
                });
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        });
    }

    public static void hideLoading() {
        DialogUtils.dismissLoading();
    }

    public static void gotoWx() {
        Log.d(TAG, "gotoWx ");
        try {
            Uri uri = Uri.parse("weixin://");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            _instance.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static void showInterstitialAd(String code) {
        // Each listener event is forwarded as an event name plus a detail string. The detail is
        // empty for a load, adError.e() for errors, and entity.toString() for the others.
        Runnable runnable = () -> AdNativeUtils.showInterstitialAd(_instance, code, new b() {
            @Override
            public void onInterstitialAdLoaded() {
                interstitialAdCallback("onInterstitialAdLoaded", "");
            }

            @Override
            public void onInterstitialAdLoadFail(h adError) {
                interstitialAdCallback("onInterstitialAdLoadFail", adError.e());
            }

            @Override
            public void onInterstitialAdClicked(com.anythink.core.b.a entity) {
                interstitialAdCallback("onInterstitialAdClicked", entity.toString());
            }

            @Override
            public void onInterstitialAdShow(com.anythink.core.b.a entity) {
                interstitialAdCallback("onInterstitialAdShow", entity.toString());
            }

            @Override
            public void onInterstitialAdClose(com.anythink.core.b.a entity) {
                interstitialAdCallback("onInterstitialAdClose", entity.toString());
            }

            @Override
            public void onInterstitialAdVideoStart(com.anythink.core.b.a entity) {
                interstitialAdCallback("onInterstitialAdVideoStart", entity.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(com.anythink.core.b.a entity) {
                interstitialAdCallback("onInterstitialAdVideoEnd", entity.toString());
            }

            @Override
            public void onInterstitialAdVideoError(h adError) {
                interstitialAdCallback("onInterstitialAdVideoError", adError.e());
            }
        });
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format(java.util.Locale.ROOT, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private static void interstitialAdCallback(String cmd, String data) {
        // Both arguments pass through escapeJsString, so a detail string containing quotes or
        // newlines cannot break the generated call.
        Runnable runnable = () -> _instance.runOnGLThread(() -> {
            String call = "window.JSBridge.interstitialAdCallback(\"" + escapeJsString(cmd) + "\", \"" + escapeJsString(data) + "\")";
            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString(call);
        });
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();
    }

    public static void showRewardvideoAd(String code) {
        // Maps rewarded-video events the same way as the interstitial listener.
        // onRewardedVideoAdPlayFailed forwards only adError.e() and drops its entity.
        Runnable runnable = () -> AdNativeUtils.showRewardvideoAd(_instance, code, new com.anythink.c.b.b() {

            @Override
            public void onRewardedVideoAdLoaded() {
                rewardvideoAdCallback("onRewardedVideoAdLoaded", "");
            }

            @Override
            public void onRewardedVideoAdFailed(h adError) {
                rewardvideoAdCallback("onRewardedVideoAdFailed", adError.e());
            }

            @Override
            public void onRewardedVideoAdPlayStart(com.anythink.core.b.a entity) {
                rewardvideoAdCallback("onRewardedVideoAdPlayStart", entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayEnd(com.anythink.core.b.a entity) {
                rewardvideoAdCallback("onRewardedVideoAdPlayEnd", entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(h adError, com.anythink.core.b.a entity) {
                rewardvideoAdCallback("onRewardedVideoAdPlayFailed", adError.e());
            }

            @Override
            public void onRewardedVideoAdClosed(com.anythink.core.b.a entity) {
                rewardvideoAdCallback("onRewardedVideoAdClosed", entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(com.anythink.core.b.a entity) {
                rewardvideoAdCallback("onRewardedVideoAdPlayClicked", entity.toString());
            }

            @Override
            public void onReward(com.anythink.core.b.a entity) {
                rewardvideoAdCallback("onReward", entity.toString());
            }
        });
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();

    }

    /**
     * Only cmd reaches JS, inserted as given. The second argument is always the empty string, so
     * details such as entity.toString() or adError.e() are never passed on. The log line uses the
     * literal tag "TAG".
     */
    private static void rewardvideoAdCallback(String cmd, String data) {
        Runnable runnable = () -> {
            Log.d("TAG", "Run = " + cmd);
            _instance.runOnGLThread(() -> {
                String call = "window.JSBridge.rewardvideoAdCallback(\"" + cmd + "\", \"\")";
                org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString(call);
            });
        };
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();
    }


    public static void showBanner(String code, int type) {
        // type is passed through unchanged to AdNativeUtils.showBannerAd; this class does not
        // check its value.
        Runnable runnable = () -> AdNativeUtils.showBannerAd(_instance, code, type, new a() {
            @Override
            public void onBannerLoaded() {
                bannerAdCallback("onBannerLoaded", "");
            }

            @Override
            public void onBannerFailed(h adError) {
                bannerAdCallback("onBannerFailed", adError.e());
            }

            @Override
            public void onBannerClicked(com.anythink.core.b.a entity) {
                bannerAdCallback("onBannerClicked", entity.toString());
            }

            @Override
            public void onBannerShow(com.anythink.core.b.a entity) {
                bannerAdCallback("onBannerShow", entity.toString());
            }

            @Override
            public void onBannerClose(com.anythink.core.b.a entity) {
                bannerAdCallback("onBannerClose", entity.toString());
            }

            @Override
            public void onBannerAutoRefreshed(com.anythink.core.b.a entity) {
                bannerAdCallback("onBannerAutoRefreshed", entity.toString());
            }

            @Override
            public void onBannerAutoRefreshFail(h adError) {
                bannerAdCallback("onBannerAutoRefreshFail", adError.e());
            }
        });
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();
    }

    private static void bannerAdCallback(String cmd, String data) {
        // Mirrors interstitialAdCallback, with both arguments escaped, but targets
        // bannerAdCallback on the JS side.
        Runnable runnable = () -> _instance.runOnGLThread(() -> {
            String call = "window.JSBridge.bannerAdCallback(\"" + escapeJsString(cmd) + "\", \"" + escapeJsString(data) + "\")";
            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString(call);
        });
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();
    }

    public static void hideBanner() {
        // Posted to the main thread like showBanner. Nothing is reported back to JS.
        Runnable runnable = () -> AdNativeUtils.hideBannerAd(_instance);
        Thread thread = new Thread() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
        thread.start();
    }

    /**
     * 上报日志
     *
     * @param data 日志
     */
    public static void reportHtlog(String data) {
        // convertToJavaObject is asked for an HTLog. Any other result, including null, fails the
        // instanceof check and the log is dropped silently.
        Object log = AppSDK.convertToJavaObject(data, HTLog.class.getName());
        if (log instanceof HTLog) {
            AppSDK.reportLog((HTLog) log);

        }
    }

    public static void bindUserRealNameAuth(String realName, String idNo) {
        // realName and idNo are forwarded exactly as received, with no checks in this class.
        AppSDK.bindUserRealNameAuth(realName, idNo, new CompletionHandler<Boolean>() {
            @Override
            public void completed(Boolean result, Command.CommandMeta meta) {
                // Nothing is reported back to JS.
            }
        });
    }

    public static void tryStartRealNameAuth() {
        AppSDK.tryStartRealNameAuth();
    }

    public static void showRealNameView() {
        AppSDK.showRealNameView(new CompletionHandler<Boolean>() {
            @Override
            public void completed(Boolean result, Command.CommandMeta meta) {
                // Unboxing requires a non-null result. JS receives the boolean as a quoted string,
                // "true" or "false", not as a JS boolean.
                boolean visible = result;
                String call = "window.JSBridge.onShowRealNameView(\"" + visible + "\")";
                _instance.runOnGLThread(() -> {
                    org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString(call);
                });
            }
        });
    }

    public static void checkUserRealNameAuth() {
        AppSDK.checkUserRealNameAuth(new CompletionHandler<Boolean>() {
            @Override
            public void completed(Boolean result, Command.CommandMeta meta) {
                // Any non-zero errCode reports "false" whatever result holds. Otherwise result is
                // stringified; for example, errCode 0 with TRUE gives
                // onCheckUserRealNameAuth("true").
                if (meta.errCode != 0) {
                    Log.d("AppSDK", "检查实名认证失败，errCode=" + meta.errCode + " errMsg=" + meta.errMsg);
                    _instance.runOnGLThread(() -> {
                        String call = "window.JSBridge.onCheckUserRealNameAuth(\"" + false + "\")";
                        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
                                .evalString(call);
                    });
                } else {
                    _instance.runOnGLThread(() -> {
                        String call = "window.JSBridge.onCheckUserRealNameAuth(\"" + result + "\")";
                        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
                                .evalString(call);
                    });
                }

            }
        });
    }

    public static void callNative(String name, String data) {
        // name is only logged, with no separator after "callNative". Only data is handed to
        // GameSDK's onMessage.
        Log.d(TAG, "callNative" + name + "：" + data);
        GameSDK.getInstance().onMessage(data);
    }
}
