package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

/**
 * The game's listener for login and play-time limits.
 */
public interface AntiAddictListener
{
  /**
   * Called for login limits; ret carries the instruction and its trace.
   */
  void onLoginLimitNotify(AntiAddictRet ret);

  /**
   * Called for play-time limits, separately from login limits.
   */
  void onTimeLimitNotify(AntiAddictRet ret);
}
