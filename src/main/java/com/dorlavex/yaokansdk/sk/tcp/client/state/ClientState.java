package com.dorlavex.yaokansdk.sk.tcp.client.state;

/**
 * Connection lifecycle of a TCP client.
 */
public enum ClientState {

    Disconnected, // 未连接
    Connecting,   // 正在连接中
    Connected     // 已连接
}
