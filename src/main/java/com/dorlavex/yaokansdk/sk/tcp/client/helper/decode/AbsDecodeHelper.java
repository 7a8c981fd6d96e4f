/*
 * Declares one method that maps a byte array, with target info and connection config, to an array
 * of byte arrays.
 */
package com.dorlavex.yaokansdk.sk.tcp.client.helper.decode;

import com.dorlavex.yaokansdk.sk.tcp.client.TcpConnConfig;
import com.dorlavex.yaokansdk.sk.tcp.client.bean.TargetInfo;

public interface AbsDecodeHelper {
    public byte[][] execute(byte[] txt, TargetInfo info, TcpConnConfig config);
}
