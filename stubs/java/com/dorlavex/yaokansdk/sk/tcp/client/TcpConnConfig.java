/*
 * Stand-in for the TCP client library's connection settings (outside code that can't be had here): only the
 * type, which AbsDecodeHelper names.
 */
package com.dorlavex.yaokansdk.sk.tcp.client;

public class TcpConnConfig {
}
