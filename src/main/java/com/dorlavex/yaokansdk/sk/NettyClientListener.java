package com.dorlavex.yaokansdk.sk;

/**
 * 消息返回
 */
public interface NettyClientListener<T> {

    /**
     * Status codes for onClientStatusConnectChanged.
     */
    byte STATUS_CONNECT_SUCCESS = 1;

    byte STATUS_CONNECT_CLOSED = 0;

    /**
     * Has the same value as STATUS_CONNECT_CLOSED, so a receiver cannot tell an error from a
     * close.
     */
    byte STATUS_CONNECT_ERROR = 0;

    /**
     * 消息返回
     *
     * @param index 客户端下标
     * @param msg   消息
     */
    void onMessageResponseClient(T msg, int index, String mac);

    /**
     * 连接状态改变
     *
     * @param statusCode 0 连接关闭，1连接成功
     * @param index      客户端下标
     */
    void onClientStatusConnectChanged(int statusCode, int index, String host);
}
