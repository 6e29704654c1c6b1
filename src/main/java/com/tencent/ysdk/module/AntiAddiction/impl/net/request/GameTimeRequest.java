/*
 * Sends a play-time report to /anti_addiction/game_time from GameTimeParams. The reply is wrapped
 * as a GameTimeResponse for the optional listener.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.net.request;

import com.tencent.ysdk.framework.request.RequestListener;
import com.tencent.ysdk.framework.request.YSDKRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.net.param.GameTimeParams;
import com.tencent.ysdk.module.AntiAddiction.impl.net.response.GameTimeResponse;

import org.json.JSONObject;

/**
 * Sends a play-time report; the reply goes to the listener, when there is one.
 */
public class GameTimeRequest extends YSDKRequest
{
  private final GameTimeParams params;
  private final RequestListener listener;

  public GameTimeRequest(GameTimeParams params, RequestListener listener)
  {
    this.params = params;
    this.listener = listener;
  }

  @Override
  public String getPath()
  {
    return "/anti_addiction/game_time";
  }

  @Override
  public JSONObject getBody()
  {
    JSONObject body = new JSONObject();
    try {
      body.put("action", params.action);
      // A null platform is sent as 0; otherwise its val() is sent.
      body.put("platform", params.platform == null ? 0 : params.platform.val());
      body.put("openid", params.openId);
      body.put("duration", params.duration);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return body;
  }

  @Override
  public void onResponse(JSONObject reply)
  {
    // Without a listener the reply is discarded.
    if (listener != null) {
      // In GameTimeResponse a missing ret reads as -1, and a missing instructions array gives an
      // empty list.
      listener.onResponse(new GameTimeResponse(reply));
    }
  }
}
