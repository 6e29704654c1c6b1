/*
 * Holds one anti-addiction instruction: public fields for the game to show, plus a trace id and
 * rule name that only the constructor sets and only the getters expose.
 */
package com.tencent.ysdk.module.AntiAddiction.model;

/**
 * One anti-addiction instruction handed to the game, with the trace it is reported under.
 */
public class AntiAddictRet
{
  public int type;
  public String ruleFamily;
  public String title;
  public String content;
  public String url;
  public String modal;
  /**
   * These two fields are private and have no setters, so the trace pair stays as constructed.
   */
  private String traceId;
  private String traceRuleName;

  public AntiAddictRet(int type, String ruleFamily, String title, String content, String url, String modal, String traceId, String ruleName)
  {
    this.type = type;
    this.ruleFamily = ruleFamily;
    this.title = title;
    this.content = content;
    this.url = url;
    this.modal = modal;
    this.traceId = traceId;
    this.traceRuleName = ruleName;
  }

  public String getTraceId()
  {
    return traceId;
  }

  public String getTraceRuleName()
  {
    return traceRuleName;
  }
}
