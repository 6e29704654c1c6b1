/*
 * Runs the anti-addiction flow for a logged-in user once the YSDK_ANTIADDICTION_SWITCH config
 * switch is on. Login rule results become AntiAddictRet values, which go to the caller's callback
 * and are posted to an AntiAddictHandler; the handler then opens the real-name page or notifies
 * the listener on the main thread. Play time is tracked by a GameDurationRecord kept in
 * GameDataStore under YSDKGameDuration. Start and resume send action 11 and add the record,
 * background and end send action 13 with the unreported seconds and remove it, and the record
 * itself sends action 12. The static gameStarted flag links these calls, and init must run before
 * anything posts to the handler.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.FrameworkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.request.RequestListener;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.timer.GameDataStore;
import com.tencent.ysdk.framework.timer.ScheduledTask;
import com.tencent.ysdk.framework.web.browser.BrowserFactory;
import com.tencent.ysdk.framework.web.browser.BrowserWindow;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionInterface;
import com.tencent.ysdk.module.AntiAddiction.impl.net.param.ExecuteReportParams;
import com.tencent.ysdk.module.AntiAddiction.impl.net.param.GameTimeParams;
import com.tencent.ysdk.module.AntiAddiction.impl.net.request.ExecuteReportRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.net.request.GameTimeRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.net.response.GameTimeResponse;
import com.tencent.ysdk.module.AntiAddiction.impl.rule.LoginRuleResult;
import com.tencent.ysdk.module.AntiAddiction.impl.rule.RuleInstruction;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.AntiAddictionBaseModule;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddictModule
  extends AntiAddictionBaseModule
  implements AntiAddictionInterface
{
  /**
   * Static and public, so one setting gates the debug logs of every instance and of
   * TimeLimitListener.
   */
  public static boolean sLogEnable = false;
  /**
   * Static, so shared by every instance. It is set by setGameStart, cleared only by setGameEnd,
   * and required by the background and resume methods.
   */
  private static boolean gameStarted = false;
  /**
   * Created in init on the main looper and null until then. dispatchLoginResult and
   * TimeLimitListener therefore need init to have run.
   */
  private Handler handler;
  /**
   * Read from config in init. While false, login rules are not checked and setGameStart refuses.
   */
  private boolean antiAddictEnabled = false;
  /**
   * Package-private so AntiAddictHandler can call it. When it is null, limit notices are dropped.
   */
  AntiAddictListener listener;
  AntiRegisterWindowCloseListener registerWindowCloseListener;
  
  public AntiAddictModule()
  {
    this.name = "antiAddiction";
  }
  
  /**
   * Picks the browser size in two passes. First, when the scheme contains http, it reads the url
   * query: portrait_width/portrait_height in portrait, landscape_* otherwise. Then, if either
   * value is still 0, it reads the matching webview_* keys from params, which overwrite both
   * values. Example: with the handler's params in landscape and a url giving only
   * landscape_width=70, the first pass gives width 70 and height 0, so the fallback sets width 80
   * and height 95. A bad number in the url is only logged, but any other exception ends the method
   * without opening the browser.
   */
  final void openRealNameWebView(Context context, String url, HashMap params, BrowserWindow.Callback callback)
  {
    try
    {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      String widthText = "";
      String heightText = "";
      int width = 0;
      int height = 0;
      if ((scheme != null) && (scheme.contains("http"))) {
        try
        {
          String heightKey;
          // portrait_* keys are read in portrait and landscape_* keys otherwise.
          if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
          {
            widthText = uri.getQueryParameter("portrait_width");
            heightKey = "portrait_height";
          }
          else
          {
            widthText = uri.getQueryParameter("landscape_width");
            heightKey = "landscape_height";
          }
          heightText = uri.getQueryParameter(heightKey);
          if (!TextUtils.isEmpty(widthText)) {
            width = Integer.parseInt(widthText);
          }
          if (!TextUtils.isEmpty(heightText)) {
            height = Integer.parseInt(heightText);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      // fall back to the sizes given in params when the url does not provide both
      if (((width == 0) || (height == 0)) && (params != null))
      {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
          if ((params.containsKey("webview_portrait_width")) && (params.containsKey("webview_portrait_height")))
          {
            widthText = (String)params.get("webview_portrait_width");
            heightText = (String)params.get("webview_portrait_height");
          }
        }
        else if ((params.containsKey("webview_landscape_width")) && (params.containsKey("webview_landscape_height")))
        {
          widthText = (String)params.get("webview_landscape_width");
          heightText = (String)params.get("webview_landscape_height");
        }
        if (!TextUtils.isEmpty(widthText)) {
          width = Integer.parseInt(widthText);
        }
        if (!TextUtils.isEmpty(heightText)) {
          height = Integer.parseInt(heightText);
        }
      }
      BrowserWindow browser = BrowserFactory.createBrowser(2, FrameworkContext.getInstance().getActivity(), width, height);
      browser.loadUrl(url, null, params);
      browser.setCallback(callback);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Sends each result down one of two paths. The real-name family xg_smrz calls onRegisterRealName
   * and posts what 1, so the handler opens the registration page. Every other family calls
   * onExecuteInstruction and posts what 2 for onLoginLimitNotify. The callback runs at once on the
   * caller's thread, while the handler message runs later on the main looper.
   */
  private void dispatchLoginResult(AntiAddictRet ret, LoginAntiAddictCallBack callBack)
  {
    String ruleFamily = ret.ruleFamily;
    Message message;
    int what;
    if (!ruleFamily.equals("xg_smrz"))
    {
      callBack.onExecuteInstruction(ret);
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "user has login anti-addict limit");
      }
      message = Message.obtain();
      what = 2;
    }
    else
    {
      callBack.onRegisterRealName();
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "user need register real name");
      }
      message = Message.obtain();
      what = 1;
    }
    message.what = what;
    message.obj = ret;
    this.handler.sendMessage(message);
  }
  
  /**
   * Returns true only when the switch is on, the parsed ret is not -1 and there is at least one
   * instruction. Each instruction becomes one AntiAddictRet carrying the shared traceId, so two
   * instructions give two callback calls and two handler messages. False means nothing was
   * dispatched.
   */
  @Override
  public boolean checkAntiAddictionLoginRules(JSONObject rules, LoginAntiAddictCallBack callBack)
  {
    if (!this.antiAddictEnabled) {
      return false;
    }
    LoginRuleResult result = new LoginRuleResult(rules);
    if ((result.ret != -1) && (result.instructions != null) && (result.instructions.size() > 0))
    {
      for (RuleInstruction instruction : result.instructions) {
        dispatchLoginResult(new AntiAddictRet(instruction.type, instruction.ruleFamily, instruction.title, instruction.content, instruction.url, instruction.modal, result.traceId, instruction.ruleName), callBack);
      }
      return true;
    }
    return false;
  }
  
  @Override
  public void init()
  {
    super.init();
    this.antiAddictEnabled = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
    // The main looper makes the web view and all listener calls run on the UI thread, whatever
    // thread posts the message.
    this.handler = new AntiAddictHandler(this, Looper.getMainLooper());
  }
  
  /**
   * Does nothing for null. Otherwise it sends an ExecuteReportRequest with the open id and
   * platform of the current login record and the execute time in whole seconds; for example, 12999
   * ms becomes 12. It also logs a stat event with the rule family, rule name and trace id.
   */
  @Override
  public void reportExecute(AntiAddictRet ret, long executeTimeMillis)
  {
    if (ret != null)
    {
      UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
      ExecuteReportParams reportParams = new ExecuteReportParams();
      reportParams.traceId = ret.getTraceId();
      reportParams.executeTime = ((int)(executeTimeMillis / 1000L));
      reportParams.traceRuleName = ret.getTraceRuleName();
      reportParams.openId = loginRecord.open_id;
      reportParams.platform = ePlatform.getEnum(loginRecord.platform);
      ExecuteReportRequest request = new ExecuteReportRequest(reportParams);
      RequestManager.getInstance().sendRequest(request);
      Map statParams = new HashMap();
      statParams.put("antiAddcitRuleFamily", ret.ruleFamily);
      statParams.put("antiAddcitRuleName", ret.getTraceRuleName());
      statParams.put("antiAddcitTraceId", ret.getTraceId());
      StatReporter.reportEvent("YSDK_Anti_Addiction", 0, "execute antiaddic instruction", statParams, executeTimeMillis, true);
    }
  }
  
  /**
   * Restarts tracking after setGameBackground removed the record. It runs only while gameStarted
   * is true and no record is stored, so a second call does not stack records. The action 11 reply
   * here is not handled, but the new record's TimeLimitListener handles its periodic reports.
   */
  @Override
  public void resetGameStartFromBackground()
  {
    if (gameStarted)
    {
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "resetGameStartFromBackground");
      }
      UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
      if ((GameDataStore.getInstance().getTask("YSDKGameDuration") instanceof GameDurationRecord)) {
        return;
      }
      GameTimeParams timeParams = new GameTimeParams();
      timeParams.action = 11;
      timeParams.platform = ePlatform.getEnum(loginRecord.platform);
      timeParams.openId = loginRecord.open_id;
      TimeLimitListener timeLimitListener = new TimeLimitListener();
      GameTimeRequest request = new GameTimeRequest(timeParams, null);
      RequestManager.getInstance().sendRequest(request);
      GameDataStore.getInstance().addTask(new GameDurationRecord(timeLimitListener));
    }
  }
  
  @Override
  protected void selfCheck()
  {
    super.selfCheck();
  }
  
  @Override
  public void setAntiAddictionListener(AntiAddictListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Pauses tracking without ending the game: gameStarted stays true so
   * resetGameStartFromBackground can restart it. Each execute resets the record's start time, so
   * this action 13 report covers only the seconds since the last periodic run. Removing the record
   * stops further reports. Nothing is sent when no record is stored.
   */
  @Override
  public void setGameBackground()
  {
    if (gameStarted)
    {
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "setGameBackground");
      }
      ScheduledTask task = GameDataStore.getInstance().getTask("YSDKGameDuration");
      if ((task instanceof GameDurationRecord))
      {
        int elapsed = ((GameDurationRecord)task).getElapsedSeconds();
        GameDataStore.getInstance().removeTask("YSDKGameDuration");
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        GameTimeParams timeParams = new GameTimeParams();
        timeParams.action = 13;
        timeParams.platform = ePlatform.getEnum(loginRecord.platform);
        timeParams.openId = loginRecord.open_id;
        timeParams.duration = elapsed;
        GameTimeRequest request = new GameTimeRequest(timeParams, null);
        RequestManager.getInstance().sendRequest(request);
      }
    }
  }
  
  /**
   * Needs gameStarted and a non-empty open id; otherwise it returns false and changes nothing.
   * gameStarted is cleared before the record is looked up, so when no record is stored, as after
   * setGameBackground, the call returns false with the game already marked ended. With a record,
   * the remaining seconds go out as action 13 with a TimeLimitListener, so limits in the reply
   * still reach the listener.
   */
  @Override
  public boolean setGameEnd()
  {
    if (!gameStarted)
    {
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "setGameEnd false: 未设置游戏开始，无法设置游戏结束");
      }
      return false;
    }
    UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
    if (TextUtils.isEmpty(loginRecord.open_id))
    {
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "setGameEnd false: 用户未登录，无法设置游戏结束");
      }
      return false;
    }
    gameStarted = false;
    ScheduledTask task = GameDataStore.getInstance().getTask("YSDKGameDuration");
    if ((task instanceof GameDurationRecord))
    {
      int elapsed = ((GameDurationRecord)task).getElapsedSeconds();
      GameDataStore.getInstance().removeTask("YSDKGameDuration");
      GameTimeParams timeParams = new GameTimeParams();
      TimeLimitListener timeLimitListener = new TimeLimitListener();
      timeParams.action = 13;
      timeParams.platform = ePlatform.getEnum(loginRecord.platform);
      timeParams.openId = loginRecord.open_id;
      timeParams.duration = elapsed;
      GameTimeRequest request = new GameTimeRequest(timeParams, timeLimitListener);
      RequestManager.getInstance().sendRequest(request);
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "setGameEnd: success");
      }
      return true;
    }
    if (sLogEnable) {
      Log.d("YSDK_AntiAddiction", "setGameEnd false: 设置游戏结束失败");
    }
    return false;
  }
  
  /**
   * Needs the switch and a logged-in user. gameStarted is set before the duplicate check, so a
   * repeated call returns false but leaves the flag true and keeps the existing record. On
   * success, the action 11 request and the new record share one TimeLimitListener.
   */
  @Override
  public boolean setGameStart()
  {
    if (!this.antiAddictEnabled)
    {
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "setGameStart false: 未开启实名认证开关");
      }
      return false;
    }
    UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
    if (TextUtils.isEmpty(loginRecord.open_id))
    {
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
      }
      return false;
    }
    gameStarted = true;
    if ((GameDataStore.getInstance().getTask("YSDKGameDuration") instanceof GameDurationRecord))
    {
      if (sLogEnable) {
        Log.d("YSDK_AntiAddiction", "setGameStart false: 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()");
      }
      return false;
    }
    if (sLogEnable) {
      Log.d("YSDK_AntiAddiction", "setGameStart: success");
    }
    GameTimeParams timeParams = new GameTimeParams();
    TimeLimitListener timeLimitListener = new TimeLimitListener();
    timeParams.action = 11;
    timeParams.platform = ePlatform.getEnum(loginRecord.platform);
    timeParams.openId = loginRecord.open_id;
    GameTimeRequest request = new GameTimeRequest(timeParams, timeLimitListener);
    RequestManager.getInstance().sendRequest(request);
    GameDataStore.getInstance().addTask(new GameDurationRecord(timeLimitListener));
    return true;
  }
  
  @Override
  public void setLogEnable(boolean enable)
  {
    sLogEnable = enable;
  }
  
  @Override
  public void setRegisterWindowClose(AntiRegisterWindowCloseListener listener)
  {
    this.registerWindowCloseListener = listener;
  }
  
  public class TimeLimitListener
    implements RequestListener
  {
    /**
     * Acts only on ret 0 with at least one instruction. Each instruction becomes one what 3
     * message, which the handler passes to onTimeLimitNotify; other responses are dropped.
     */
    public void handleTimeLimit(GameTimeResponse response)
    {
      if ((response.ret == 0) && (response.instructions != null) && (response.instructions.size() > 0))
      {
        for (RuleInstruction instruction : response.instructions)
        {
          if (AntiAddictModule.sLogEnable) {
            Log.d("YSDK_AntiAddiction", "user has time anti-addict limit");
          }
          AntiAddictRet ret = new AntiAddictRet(instruction.type, instruction.ruleFamily, instruction.title, instruction.content, instruction.url, instruction.modal, response.traceId, instruction.ruleName);
          Message message = Message.obtain();
          message.what = 3;
          message.obj = ret;
          AntiAddictModule.this.handler.sendMessage(message);
        }
      }
    }
    
    @Override
    public void onResponse(Object response)
    {
      handleTimeLimit((GameTimeResponse)response);
    }
  }
}
