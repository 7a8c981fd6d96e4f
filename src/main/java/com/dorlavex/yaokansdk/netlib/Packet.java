package com.dorlavex.yaokansdk.netlib;

/**
 * A packet received on the LAN.
 */
public class Packet {
}
