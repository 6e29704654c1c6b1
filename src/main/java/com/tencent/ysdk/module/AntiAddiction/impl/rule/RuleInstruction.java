/*
 * Reads one anti-addiction instruction from JSON. listOf turns a reply's "instructions" array into
 * these objects, and both rule replies use it.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.rule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One instruction of a rule reply.
 */
public class RuleInstruction
{
  public int type;
  public String ruleFamily;
  public String title;
  public String content;
  public String url;
  public String modal;
  public String ruleName;

  public RuleInstruction(JSONObject json)
  {
    // A missing type reads as 0 and each missing text field as "", so no field is ever null.
    type = json.optInt("type");
    ruleFamily = json.optString("ruleFamily");
    title = json.optString("title");
    content = json.optString("content");
    url = json.optString("url");
    modal = json.optString("modal");
    ruleName = json.optString("ruleName");
  }

  /**
   * The instructions of a reply's "instructions" array, in order; empty when there is none.
   */
  public static List<RuleInstruction> listOf(JSONObject reply)
  {
    List<RuleInstruction> list = new ArrayList<>();
    JSONArray array = reply == null ? null : reply.optJSONArray("instructions");
    // The loop also stops at once when the reply or its array is missing, so the result is an
    // empty list.
    for (int i = 0; array != null && i < array.length(); i++) {
      JSONObject item = array.optJSONObject(i);
      // Entries that are not objects are skipped. For example, [{"type":1}, 5] gives one
      // instruction.
      if (item != null) {
        list.add(new RuleInstruction(item));
      }
    }
    return list;
  }
}
