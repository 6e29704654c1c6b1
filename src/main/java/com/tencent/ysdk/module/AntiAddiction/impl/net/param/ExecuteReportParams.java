package com.tencent.ysdk.module.AntiAddiction.impl.net.param;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Reports that an instruction was carried out; executeTime in seconds.
 */
public class ExecuteReportParams
{
  public String traceId;
  public int executeTime;
  public String traceRuleName;
  public String openId;
  /**
   * The request sends a null platform as 0.
   */
  public ePlatform platform;
}
