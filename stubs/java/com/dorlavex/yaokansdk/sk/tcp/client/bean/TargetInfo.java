/*
 * Stand-in for the TCP client library's target address (outside code that can't be had here): only the type, which
 * AbsDecodeHelper names.
 */
package com.dorlavex.yaokansdk.sk.tcp.client.bean;

public class TargetInfo {
}
