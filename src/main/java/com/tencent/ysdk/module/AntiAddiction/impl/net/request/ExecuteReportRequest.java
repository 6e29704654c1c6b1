/*
 * Builds the body that reports an executed instruction to /anti_addiction/execute_report. It
 * copies the fields of ExecuteReportParams and ignores the reply.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.net.request;

import com.tencent.ysdk.framework.request.YSDKRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.net.param.ExecuteReportParams;

import org.json.JSONObject;

/**
 * Reports an executed instruction; the reply is not used.
 */
public class ExecuteReportRequest extends YSDKRequest
{
  private final ExecuteReportParams params;

  public ExecuteReportRequest(ExecuteReportParams params)
  {
    this.params = params;
  }

  @Override
  public String getPath()
  {
    return "/anti_addiction/execute_report";
  }

  @Override
  public JSONObject getBody()
  {
    JSONObject body = new JSONObject();
    try {
      body.put("traceId", params.traceId);
      body.put("executeTime", params.executeTime);
      body.put("traceRuleName", params.traceRuleName);
      // The key is spelled "openid" in lower case in the body.
      body.put("openid", params.openId);
      // A null platform is sent as 0; otherwise its val() is sent.
      body.put("platform", params.platform == null ? 0 : params.platform.val());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return body;
  }

  /**
   * The reply is dropped, so the caller gets no result from this report.
   */
  @Override
  public void onResponse(JSONObject reply)
  {
  }
}
