/*
 * Counts play time in whole seconds. Each scheduled run sends the seconds since the previous run
 * as an action 12 GameTimeRequest, whose reply goes to the TimeLimitListener given at
 * construction.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.timer.ScheduledTask;
import com.tencent.ysdk.module.AntiAddiction.impl.net.param.GameTimeParams;
import com.tencent.ysdk.module.AntiAddiction.impl.net.request.GameTimeRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Periodic task that reports the play time elapsed since its last run.
 */
public class GameDurationRecord
  extends ScheduledTask
{
  private AntiAddictModule.TimeLimitListener callback;
  /**
   * Set at creation and moved forward by each execute, so successive reports never overlap. For
   * example, a record started at 100 and run at 105 sends 5 and then holds 105.
   */
  private long startTimeSeconds = System.currentTimeMillis() / 1000L;
  
  public GameDurationRecord(AntiAddictModule.TimeLimitListener callback)
  {
    super("YSDKGameDuration");
    this.callback = callback;
  }
  
  @Override
  public int getInterval()
  {
    return 5;
  }
  
  @Override
  protected int getDelay()
  {
    return 0;
  }
  
  @Override
  public void execute()
  {
    long now = System.currentTimeMillis() / 1000L;
    int elapsed = (int)(now - this.startTimeSeconds);
    this.startTimeSeconds = now;
    UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
    GameTimeParams timeParams = new GameTimeParams();
    timeParams.action = 12;
    timeParams.platform = ePlatform.getEnum(loginRecord.platform);
    timeParams.openId = loginRecord.open_id;
    timeParams.duration = elapsed;
    GameTimeRequest request = new GameTimeRequest(timeParams, this.callback);
    RequestManager.getInstance().sendRequest(request);
  }
  
  /**
   * Reads the count without resetting it, so the module's background and end paths get only the
   * seconds since the last execute.
   */
  public int getElapsedSeconds()
  {
    return (int)(System.currentTimeMillis() / 1000L - this.startTimeSeconds);
  }
}
