package com.tencent.ysdk.module.AntiAddiction.impl.rule;

import org.json.JSONObject;

import java.util.List;

/**
 * The login rules the game passes in: {"ret":0,"traceId":"..","instructions":[...]}. A missing
 * ret reads as -1.
 */
public class LoginRuleResult
{
  public int ret;
  public String traceId;
  public List<RuleInstruction> instructions;

  public LoginRuleResult(JSONObject json)
  {
    // A null json gives ret -1, an empty traceId and no instructions.
    ret = json == null ? -1 : json.optInt("ret", -1);
    traceId = json == null ? "" : json.optString("traceId");
    instructions = RuleInstruction.listOf(json);
  }
}
