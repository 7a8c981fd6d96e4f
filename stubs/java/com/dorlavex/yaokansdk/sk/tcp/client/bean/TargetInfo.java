package com.dorlavex.yaokansdk.sk.tcp.client.bean;

/**
 * Stand-in for the TCP client library's target address: only the type, which AbsDecodeHelper names.
 */
public class TargetInfo {
}
