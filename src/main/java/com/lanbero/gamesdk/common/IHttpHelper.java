/*
 * Runs HTTP GET and POST calls off the caller's thread and turns each server reply into one
 * success or error callback. Each public method picks GET or POST and whether to use JSON, then
 * calls one of two private request overloads. The two overloads differ only in sending a raw
 * string or a parameter map. Each overload wraps the caller's handler in a normalizing handler,
 * then queues a task on a shared three-thread pool that calls HttpUtils with this instance's
 * timeout. The caller gets data on success, or an error map built by HttpUtils.newError.
 */
package com.lanbero.gamesdk.common;

import android.util.Log;

import com.lanbero.gamesdk.common.utils.HttpHandler;
import com.lanbero.gamesdk.common.utils.HttpUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IHttpHelper {

    /**
     * Shared by all requests from this instance: at most three run at once, and the rest wait in
     * the pool's queue.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
    private static final String TAG = "HttpHelper";
    /**
     * Used only when the constructor gets a null config.
     */
    private Number timeout = 10000;

    /**
     * A non-null config always replaces the default with its RequestTimeout.
     */
    public IHttpHelper(GameSDKConfig config){
        if (config != null){
            this.timeout = config.RequestTimeout;
        }
    }

    private void request(final Boolean isPOST, final Boolean isJSON, final String baseUrl, final String strData, final HttpHandler handler){
        // Transport failures are rebuilt into an error with a default message. Successful replies
        // are checked for an error code in meta before data reaches the caller.
        HttpHandler nHandler = new HttpHandler() {
            @Override
            public void fail(Map<String, Object> response) {
                Number errCode = SafeMap.transformTo(response, "errCode", null, Number.class);
                // A missing errMsg becomes "something is error"; errCode is passed on as read.
                Map<String,Object> error = HttpUtils.newError(SafeMap.transformTo(response, "errMsg", "something is error", String.class), errCode);
                handler.fail(error);
            }

            @Override
            public void success(Map<String, Object> response) {
                if (response == null){
                    Map<String,Object> error = HttpUtils.newError("response is null", null);
                    handler.fail(error);
                } else {
                    Map meta = SafeMap.transformTo(response, "meta", null, Map.class);
                    Map data = SafeMap.transformTo(response, "data", null, Map.class);
                    Log.d(TAG, "success " + meta + " data: " + data);
                    if (meta != null){
                        Number errCode = SafeMap.transformTo(meta, "errCode", null, Number.class);
                        String errMsg = SafeMap.transformTo(meta, "errMsg", null);
                        // Example: meta {errCode: 1001} with no errMsg fails with ("something
                        // error", 1001); errCode 0, or no errCode, falls through to success.
                        if (errCode != null && errCode.intValue() != 0){
                            if (errMsg == null) {
                                errMsg = "something error";
                            }
                            Map<String,Object> error = HttpUtils.newError(errMsg, errCode);
                            handler.fail(error);
                            return;
                        }
                    }

                    // Reached when meta is absent or reports no error; data is passed on as read,
                    // even if the reply had no "data" entry.
                    handler.success(data);
                }
            }
        };
        // Read on the caller's thread before the task is queued, so the task gets the timeout as a
        // final local.
        final Number defTimeout = this.timeout;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (isPOST) {
                    HttpUtils.postRequest(baseUrl, strData, isJSON, defTimeout, nHandler);
                } else {
                    HttpUtils.getRequest(baseUrl, strData, isJSON, defTimeout, nHandler);
                }
            }
        };
        // Returns at once; results arrive only through the handler.
        fixedThreadPool.execute(task);
    }

    /**
     * Same flow as the string overload, but the payload is a parameter map handed to HttpUtils.
     */
    private void request(final Boolean isPOST, final Boolean isJSON, final String baseUrl, final Map<String, Object> paramsMap, final HttpHandler handler){
        HttpHandler nHandler = new HttpHandler() {
            @Override
            public void fail(Map<String, Object> response) {
                Number errCode = SafeMap.transformTo(response, "errCode", null, Number.class);
                Map<String,Object> error = HttpUtils.newError(SafeMap.transformTo(response, "errMsg", "something is error", String.class), errCode);
                handler.fail(error);
            }

            @Override
            public void success(Map<String, Object> response) {
                if (response == null){
                    Map<String,Object> error = HttpUtils.newError("response is null", null);
                    handler.fail(error);
                } else {
                    Map meta = SafeMap.transformTo(response, "meta", null, Map.class);
                    Map data = SafeMap.transformTo(response, "data", null, Map.class);
                    Log.d(TAG, "success " + meta + " data: " + data);
                    if (meta != null){
                        Number errCode = SafeMap.transformTo(meta, "errCode", null, Number.class);
                        String errMsg = SafeMap.transformTo(meta, "errMsg", null);
                        if (errCode != null && errCode.intValue() != 0){
                            if (errMsg == null) {
                                errMsg = "something error";
                            }
                            Map<String,Object> error = HttpUtils.newError(errMsg, errCode);
                            handler.fail(error);
                            return;
                        }
                    }

                    handler.success(data);
                }
            }
        };
        final Number defTimeout = this.timeout;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (isPOST) {
                    HttpUtils.postRequest(baseUrl, paramsMap, isJSON, defTimeout, nHandler);
                } else {
                    HttpUtils.getRequest(baseUrl, paramsMap, isJSON, defTimeout, nHandler);
                }
            }
        };
        fixedThreadPool.execute(task);
    }

    /**
     * GET with isJSON true; getRequest below is the same call with it false.
     */
    public void getJSON(String url, Map<String, Object> params, HttpHandler handler){
        request(false, true, url, params, handler);
    }

    public void getRequest(String url, Map<String, Object> params, HttpHandler handler){
        request(false, false, url, params, handler);
    }

    /**
     * The only entry point that sends a prebuilt string body; every other public method sends a
     * map.
     */
    public void postJSON(String url, String data, HttpHandler handler){
        request(true, true, url, data, handler);
    }

    public void postJSON(String url, Map<String, Object> params, HttpHandler handler){
        request(true, true, url, params, handler);
    }

    public void postRequest(String url, Map<String, Object> params, HttpHandler handler){
        request(true, false, url, params, handler);
    }
}
