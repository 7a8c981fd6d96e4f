/*
 * Stand-in for the Esptouch smart-config library (outside code that can't be had here): own code written from
 * the SDK's calls. It sends the Wi-Fi credentials over UDP and gathers the hubs' answers.
 */
package com.dorlavex.yaokansdk.esptouch;

import java.net.InetAddress;

/**
 * One hub that answered a smart config, or the outcome of a run that found none.
 */
public interface IEsptouchResult {
    boolean isSuc();

    /**
     * The hub's MAC as 12 hex digits.
     */
    String getBssid();

    InetAddress getInetAddress();

    boolean isCancelled();
}
