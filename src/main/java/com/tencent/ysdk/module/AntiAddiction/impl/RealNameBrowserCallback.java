package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.web.browser.BrowserWindow;

/**
 * The real-name window's callback: its closing is passed on to the module's window-close
 * listener, if any.
 */
class RealNameBrowserCallback implements BrowserWindow.Callback
{
  private final AntiAddictHandler handler;

  RealNameBrowserCallback(AntiAddictHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onWindowClose()
  {
    // Closing with no listener set does nothing.
    if (handler.module.registerWindowCloseListener != null) {
      handler.module.registerWindowCloseListener.onWindowClose();
    }
  }
}
