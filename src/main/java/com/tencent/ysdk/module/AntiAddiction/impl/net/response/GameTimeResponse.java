package com.tencent.ysdk.module.AntiAddiction.impl.net.response;

import com.tencent.ysdk.module.AntiAddiction.impl.rule.RuleInstruction;

import org.json.JSONObject;

import java.util.List;

/**
 * The backend's reply to a play-time report; its instructions are time limits.
 */
public class GameTimeResponse
{
  public int ret;
  public String traceId;
  public List<RuleInstruction> instructions;

  public GameTimeResponse(JSONObject reply)
  {
    // A missing ret reads as -1, so it cannot pass as 0.
    ret = reply.optInt("ret", -1);
    traceId = reply.optString("traceId");
    instructions = RuleInstruction.listOf(reply);
  }
}
