/*
 * Sends order requests to the pay-center host and polls an order's status. A payment is two posts:
 * createBaseOrder, which needs goodsId, then createPayOrder, which needs orderId. Each posts a
 * copy of its input with gameId added, and uniqueId too when a logged-in user is stored.
 * checkOrderStatus turns checkFreq into a fresh schedule. loopCheck then posts the status request
 * on the private handler thread after each delay. It stops at the first response whose "success"
 * is true, or reports failure once the schedule runs out.
 */
package com.lanbero.gamesdk.plugin.appsdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.IHttpHelper;
import com.lanbero.gamesdk.common.StorageHelper;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.utils.HostUtils;
import com.lanbero.gamesdk.common.utils.HttpHandler;
import com.lanbero.gamesdk.common.utils.HttpUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ORDER_GET_STATUS_FAIL;
import static com.lanbero.gamesdk.common.Consts.META_CODE_ORDER_GOODSID_NULL;
import static com.lanbero.gamesdk.common.Consts.META_CODE_ORDER_ORDERID_NULL;

public class OrderManager {
    private static final String TAG = "OrderM";
    private GameSDKConfig mConfig;
    private IHttpHelper httpHelper;
    private StorageHelper  storager;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Delays in milliseconds before each status request, so at most four requests are made. The
     * first goes out after 500 ms, and the last after about 4.5 s of waiting in total, not
     * counting request time.
     */
    private int[] checkFreq = new int[] {500, 1000 ,1000, 2000};
    public OrderManager(Context context, GameSDKConfig config) {
        this.mConfig = config;
        httpHelper = new IHttpHelper(config);
        storager = new StorageHelper(config, context);

        // start() must run before getLooper(), which returns the thread's Looper only while the
        // thread is alive. The delayed status checks run on this thread, not on the caller's.
        mThread = new HandlerThread("order_thread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Posts the order map as JSON to the status path, and the result goes to the given handler.
     */
    private void checkOrder(Map info, HttpHandler handler) {
        String url = HostUtils.getPayCenterHost(mConfig) + Consts.PATH_ORDER_STATUS;
        httpHelper.postJSON(url, info, handler);
    }

    /**
     * Reads the user info stored by the latest login, so each order goes to the current user.
     * Returns null while no user has been stored.
     */
    private UserInfo getUserInfo() {
        Map info = storager.getStorage(Consts.STORAGE_KEY_USERINFO);
        if(info != null) {
            return UserInfo.transFormToUserInfo(info);
        }
        return null;
    }

    /**
     * Takes one delay off the front of freqs on each call. The same list is shared through every
     * retry, so each checkOrderStatus call must pass its own list.
     */
    private void loopCheck(final ArrayList<Integer> freqs, final Map order, final OrderCallback callback) {
        int size = freqs.size();
        Log.d(TAG, "JS loop checkorder size " + size);
        // Reached at once for an empty schedule, and also after the last delay has been used and
        // that request did not succeed.
        if(size == 0) {
            callback.fail(HttpUtils.newError("查询订单状态失败！", META_CODE_ORDER_GET_STATUS_FAIL));
            return;
        }
        Log.d(TAG, "JS loop checkorder " + order);
        int freq = freqs.get(0);
        freqs.remove(0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void success(Map info) {
                Log.d(TAG, "JS checkorder success " + info);
                // A response with no "success" key counts as false, so it is retried like a failed
                // request.
                boolean succ = SafeMap.transformTo(info, "success", false);
                if(succ) { //查询成功
                    callback.success(info);
                    return;
                }
                // The retry re-enters loopCheck from the HTTP callback, and that call picks up the
                // next remaining delay.
                loopCheck(freqs, order, callback);
            }

            @Override
            public void fail(Map error) {
                Log.d(TAG, "JS checkorder fail " + error);
                loopCheck(freqs, order, callback);
            }
        };
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOrder(order, handler);
            }
        }, freq);

    }

    /**
     * Copies info so the caller's map is left unchanged. gameId overwrites any value already in
     * info, while uniqueId is only added when a stored user exists.
     */
    private Map resetWithDef(Map info) {
        Map body = new HashMap(info);
        UserInfo uinfo = getUserInfo();
        if(uinfo != null) {
            body.put("uniqueId", uinfo.uniqueId);
        }
        body.put("gameId", mConfig.GameID);
        Log.d(TAG, "JS resetWithDef " + body);
        return body;
    }

    /////////////////////////////////////////////////////////////////////////
    ///////////////以下为主要流程
    /////////////////////////////////////////////////////////////////////////
    public void checkOrderStatus(String orderId, String platType, OrderCallback callback) {
        //轮询
        ArrayList<Integer> freqs = new ArrayList<>();
        // Copies the array into a list so removals during polling never touch checkFreq. Each call
        // therefore gets the full four-step schedule.
        for(int freq : checkFreq) {
            freqs.add(freq);
        }
        Log.d(TAG, "JS arry " + freqs.toString());
        Map order = new HashMap();
        order.put("orderId", orderId);
        order.put("platType", platType);
        loopCheck(freqs, order, callback);
    }

    //case 'app-pay' 拆分成 baseorder + payorder
    public void createBaseOrder(Map info, HttpHandler handler) {
        String goodId = SafeMap.transformTo(info, "goodsId", null);
        // TextUtils.isEmpty rejects both null and "". The error goes to the same handler, so no
        // request is sent.
        if(TextUtils.isEmpty(goodId)) {
            handler.fail(HttpUtils.newError("goodsId 不能为空", META_CODE_ORDER_GOODSID_NULL));
            return;
        }

        String url = HostUtils.getPayCenterHost(mConfig) + Consts.PATH_BASE_ORDER;
        Map newInfo = resetWithDef(info);
        httpHelper.postJSON(url, newInfo, handler);
    }

    public void createPayOrder(Map info, String platType, HttpHandler handler) {
        String orderId = SafeMap.transformTo(info, "orderId", null);
        if(TextUtils.isEmpty(orderId)) {
            handler.fail(HttpUtils.newError("orderId 不能为空", META_CODE_ORDER_ORDERID_NULL));
            return;
        }
        String url = HostUtils.getPayCenterHost(mConfig) + Consts.PATH_PAY_ORDER;
        Map newInfo = resetWithDef(info);

        // Put after resetWithDef, so platType overrides any platType already in info.
        newInfo.put("platType", platType);
        httpHelper.postJSON(url, newInfo, handler);
    }

}
