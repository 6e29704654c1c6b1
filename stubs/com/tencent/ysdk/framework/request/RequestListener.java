/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework.request;

public interface RequestListener {
    void onResponse(Object response);
}
