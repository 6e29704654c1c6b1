package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

/**
 * Told synchronously how each login rule is applied.
 */
public interface LoginAntiAddictCallBack
{
  void onExecuteInstruction(AntiAddictRet ret);

  /**
   * Takes no AntiAddictRet, unlike onExecuteInstruction.
   */
  void onRegisterRealName();
}
