/*
 * Turns anti-addiction results posted as messages into UI work on the looper the handler was built
 * with. what 1 opens the real-name registration web view and reports that the instruction ran.
 * what 2 and what 3 forward the result to the module's listener as a login-limit or time-limit
 * notice. Messages whose obj is not an AntiAddictRet, and unknown what codes, are ignored.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.FrameworkContext;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;

class AntiAddictHandler
  extends Handler
{
  final AntiAddictModule module;
  
  AntiAddictHandler(AntiAddictModule module, Looper looper)
  {
    super(looper);
    this.module = module;
  }
  
  @Override
  public void handleMessage(@NonNull Message msg)
  {
    switch (msg.what)
    {
    case 1: 
      if ((msg.obj instanceof AntiAddictRet))
      {
        AntiAddictRet antiAddictRet = (AntiAddictRet)msg.obj;
        String url = antiAddictRet.url;
        HashMap params = new HashMap();
        // Fixed size hints for the browser. openRealNameWebView uses them only when the url's own
        // query leaves the width or the height at 0.
        params.put("webview_outer_close", "false");
        params.put("webview_portrait_height", "95");
        params.put("webview_portrait_width", "95");
        params.put("webview_landscape_height", "95");
        params.put("webview_landscape_width", "80");
        params.put("pushId", "YSDKRealNameRegister");
        this.module.openRealNameWebView(FrameworkContext.getInstance().getContext(), url, params, new RealNameBrowserCallback(this));
        this.module.reportExecute(antiAddictRet, System.currentTimeMillis());
      }
      break;
    case 2: 
      // Any throw from the game's listener is reported and swallowed here, so it cannot escape
      // handleMessage.
      try
      {
        if ((msg.obj instanceof AntiAddictRet)) {
          if (this.module.listener != null) {
            this.module.listener.onLoginLimitNotify((AntiAddictRet)msg.obj);
          }
        }
      }
      catch (Throwable e)
      {
        StatReporter.reportException(null, e);
      }
      break;
    case 3: 
      try
      {
        if ((msg.obj instanceof AntiAddictRet)) {
          if (this.module.listener != null) {
            this.module.listener.onTimeLimitNotify((AntiAddictRet)msg.obj);
          }
        }
      }
      catch (Throwable e)
      {
        StatReporter.reportException(null, e);
      }
      break;
    default: 
      break;
    }
  }
}
