/*
 * Stand-in for the Tencent YSDK framework (com.tencent.ysdk.framework), the SDK that hosts the
 * anti-addiction module. Only what the module calls is kept.
 */
package com.tencent.ysdk.framework.request;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each request to the YSDK backend and the reply back to the request. The backend is not
 * reached from here: it answers {"ret":0}, or the reply a test sets with setReply.
 */
public class RequestManager {
    private static final RequestManager sInstance = new RequestManager();
    private final List<YSDKRequest> sent = new ArrayList<>();
    private String reply;

    public static RequestManager getInstance() {
        return sInstance;
    }

    public void sendRequest(YSDKRequest request) {
        String answer;
        synchronized (this) {
            sent.add(request);
            answer = reply == null ? "{\"ret\":0}" : reply;
        }
        Log.d("YSDKRequest", request.getPath() + " " + request.getBody());
        try {
            request.onResponse(new JSONObject(answer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The reply for the requests that follow; null for {"ret":0}. */
    public synchronized void setReply(String json) {
        reply = json;
    }

    /** The requests sent so far, oldest first. */
    public synchronized List<YSDKRequest> getSentRequests() {
        return new ArrayList<>(sent);
    }
}
