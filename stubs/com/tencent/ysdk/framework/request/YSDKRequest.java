/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework.request;

import org.json.JSONObject;

/** A request to the YSDK backend: a path, a JSON body, and what to do with the reply. */
public abstract class YSDKRequest {

    public abstract String getPath();

    public abstract JSONObject getBody();

    public abstract void onResponse(JSONObject reply);
}
