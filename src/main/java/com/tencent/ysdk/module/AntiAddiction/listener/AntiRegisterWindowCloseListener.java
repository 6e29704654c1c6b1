package com.tencent.ysdk.module.AntiAddiction.listener;

/**
 * Told when the real-name registration window closes.
 */
public interface AntiRegisterWindowCloseListener
{
  /**
   * Takes no arguments, so it cannot tell how the window was closed.
   */
  void onWindowClose();
}
