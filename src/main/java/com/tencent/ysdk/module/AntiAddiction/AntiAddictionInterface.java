/*
 * Declares what a game calls on the anti-addiction module. This covers login-rule checks, play
 * start, background and end, reports of executed instructions, logging, and listeners for events
 * and for the real-name window closing.
 */
package com.tencent.ysdk.module.AntiAddiction;

import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * What the game calls on the anti-addiction module.
 */
public interface AntiAddictionInterface
{
  boolean checkAntiAddictionLoginRules(JSONObject rules, LoginAntiAddictCallBack callBack);

  void reportExecute(AntiAddictRet ret, long executeTimeMillis);

  void resetGameStartFromBackground();

  void setAntiAddictionListener(AntiAddictListener listener);

  void setGameBackground();

  boolean setGameEnd();

  boolean setGameStart();

  void setLogEnable(boolean enable);

  void setRegisterWindowClose(AntiRegisterWindowCloseListener listener);
}
