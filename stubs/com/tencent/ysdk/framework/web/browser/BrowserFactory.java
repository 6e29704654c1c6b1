/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.view.WindowManager;

public class BrowserFactory {

    /** width and height are percents of the screen. */
    public static BrowserWindow createBrowser(int type, Activity activity, int width, int height) {
        BrowserWindow window = new BrowserWindow(activity);
        if (window.getWindow() != null && width > 0 && height > 0) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            WindowManager.LayoutParams params = window.getWindow().getAttributes();
            params.width = screenWidth * width / 100;
            params.height = screenHeight * height / 100;
            window.getWindow().setAttributes(params);
        }
        return window;
    }
}
