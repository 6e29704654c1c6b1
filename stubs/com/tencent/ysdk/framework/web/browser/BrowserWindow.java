/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.Map;

/** A window over the game that shows a page; its callback is told when it closes. */
public class BrowserWindow extends Dialog {
    public interface Callback {
        void onWindowClose();
    }

    private final TextView pageView;
    private String url;
    private Callback callback;

    BrowserWindow(Activity activity) {
        super(activity);
        pageView = new TextView(activity);
        setContentView(pageView);
        setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.onWindowClose();
            }
        });
    }

    public void loadUrl(String url, String title, Map params) {
        this.url = url;
        pageView.setText(url);
        show();
    }

    public String getUrl() {
        return url;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
