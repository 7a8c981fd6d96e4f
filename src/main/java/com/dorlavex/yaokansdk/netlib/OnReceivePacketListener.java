/*
 * Callback through which a received packet is handed to a listener.
 */
package com.dorlavex.yaokansdk.netlib;

public interface OnReceivePacketListener {
    void onReceivePacket(Packet packet);
}
