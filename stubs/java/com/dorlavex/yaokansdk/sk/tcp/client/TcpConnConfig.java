package com.dorlavex.yaokansdk.sk.tcp.client;

/**
 * Stand-in for the TCP client library's connection settings: only the type, which AbsDecodeHelper names.
 */
public class TcpConnConfig {
}
