/*
 * Turns two command actions into OrderManager calls and sends the results back through the proxy
 * as commands. digest stores the proxy, sends app-pay to handlePay and order-status to
 * handleCheckOrder, and returns false for any other action. register must run before digest
 * because it creates orderManager, and later register calls are ignored.
 */
package com.lanbero.gamesdk.plugin.appsdk;

import android.content.Context;
import android.util.Log;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.HttpHandler;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ORDER_CREATE_BASE_FAIL;
import static com.lanbero.gamesdk.common.Consts.META_CODE_ORDER_CREATE_PAY_FAIL;
import static com.lanbero.gamesdk.common.Consts.META_CODE_ORDER_GET_STATUS_FAIL;

public class OrderProcessor extends BaseCommandProcessor {
    private static final String TAG = "Order";

    private ICommandProxy mProxy;
    /**
     * Set by the first register call so that later calls do not create a second OrderManager.
     */
    private boolean mIsInited;
    private OrderManager orderManager;

    public OrderProcessor(Context context) {
        super(context);
    }

    private boolean handleCheckOrder(Map info) {
        String payType = SafeMap.transformTo(info, "payType", null);
        String orderId = SafeMap.transformTo(info, "orderId", null);
        // payType falls back to "wxPay", the same default handlePay uses. It is passed on as the
        // platType value.
        if(payType == null) {
            payType = "wxPay";
        }
        OrderCallback callback = new OrderCallback() {
            @Override
            public void success(Map info) {
                // Adds orderId to the success data so the receiver can match the status to its
                // order.
                info.put("orderId", orderId);
                sendSuccess(Consts.REQ_ACTION_ORDER_STATUS, info);
            }

            @Override
            public void fail(Map info) {
                // Every failure uses META_CODE_ORDER_GET_STATUS_FAIL, whatever the cause, with the
                // error map's toString() as the message.
                sendError(Consts.REQ_ACTION_ORDER_STATUS, META_CODE_ORDER_GET_STATUS_FAIL, info.toString());
            }
        };
        orderManager.checkOrderStatus(orderId, payType, callback);

        return true;
    }

    private boolean handlePay(Map info) {
        /**
         * 0.检查 goodsId
         * 1. basicOrder 获取 orderId
         * 2. payOrder 拿到下单的数据
         */
        String payType = SafeMap.transformTo(info, "payType", null);
        if(payType == null) {
            payType = "wxPay";
        }
        // payType is reassigned above, so this final copy is what the anonymous handlers can
        // capture.
        final String orderPayType = payType;
        HttpHandler realPayHandler = new HttpHandler() {
            @Override
            public void success(Map order_info) {
                Log.d(TAG, "JS create pay order " + order_info);
                sendSuccess(Consts.REQ_ACTION_APP_PAY, order_info);
            }

            @Override
            public void fail(Map error_info) {
                sendError(Consts.REQ_ACTION_APP_PAY, META_CODE_ORDER_CREATE_PAY_FAIL, error_info.toString());
            }
        };

        // On success, the whole base order response goes to createPayOrder, so it must contain
        // orderId. If it does not, realPayHandler.fail sends META_CODE_ORDER_CREATE_PAY_FAIL.
        HttpHandler basicOrderHandler = new HttpHandler() {
            @Override
            public void success(Map base_order_info) {
                Log.d(TAG, "JS create base order " + base_order_info);
                orderManager.createPayOrder(base_order_info, orderPayType, realPayHandler);
            }

            @Override
            public void fail(Map error_info) {
                // A missing goodsId also ends up here, because createBaseOrder reports it through
                // this handler.
                sendError(Consts.REQ_ACTION_APP_PAY, META_CODE_ORDER_CREATE_BASE_FAIL, error_info.toString());
            }
        };
        orderManager.createBaseOrder(info, basicOrderHandler);
        return true;
    }

    private void sendError(String action, int code, String info) {
        Command cmd = CommandUtil.buildError(action, code, info);
        mProxy.sendCommand(cmd);
    }

    private void sendSuccess(String action, Map data) {
        Command cmd = CommandUtil.build(action, data);
        mProxy.sendCommand(cmd);
    }

    @Override
    public boolean digest(Command cmd, ICommandProxy proxy) {
        // Replaced on every digest. Callbacks from an earlier command therefore reply through
        // whichever proxy was stored last.
        this.mProxy = proxy;
        switch (cmd.action) {
            case Consts.REQ_ACTION_APP_PAY:
                return handlePay(cmd.extra);
            case Consts.REQ_ACTION_ORDER_STATUS:
                return handleCheckOrder(cmd.extra);
            default:
                return false;
        }
    }

    @Override
    public void register(GameSDKConfig config) {
        if(mIsInited) return;
        mIsInited = true;
        orderManager = new OrderManager(mContext, config);
    }
}
