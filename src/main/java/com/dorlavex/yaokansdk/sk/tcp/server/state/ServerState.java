package com.dorlavex.yaokansdk.sk.tcp.server.state;

/**
 * Lifecycle of a TCP server socket.
 */
public enum ServerState {

    Created,   // 已创建
    Closed,    // 已关闭
    Listening; // 正在监听中


}
