/*
 * Stand-in for the Esptouch smart-config library (outside code that can't be had here): own code written from
 * the SDK's calls. It sends the Wi-Fi credentials over UDP and gathers the hubs' answers.
 */
package com.dorlavex.yaokansdk.esptouch;

/**
 * Told of each hub as it answers.
 */
public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
