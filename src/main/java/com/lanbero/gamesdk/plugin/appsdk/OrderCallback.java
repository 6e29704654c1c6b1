package com.lanbero.gamesdk.plugin.appsdk;

import java.util.Map;

/**
 * Receives the single final outcome of one order status poll. Exactly one of success or fail is
 * called, once.
 */
public interface OrderCallback {
    /**
     * 订单状态检查成功
     * @param info 订单状态数据
     */
    void success(Map info);
    /**
     * 订单状态检查失败，不论是网络原因，还是订单处理失败，都回调这里
     */
    void fail(Map info);
}
