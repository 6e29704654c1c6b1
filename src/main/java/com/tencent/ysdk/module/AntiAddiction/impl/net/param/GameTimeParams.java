package com.tencent.ysdk.module.AntiAddiction.impl.net.param;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * A play-time report: action 11 start, 12 periodic, 13 end; duration in seconds.
 */
public class GameTimeParams
{
  public int action;
  /**
   * The request sends a null platform as 0.
   */
  public ePlatform platform;
  public String openId;
  public int duration;
}
