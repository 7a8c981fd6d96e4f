/*
 * Stand-in for the Esptouch smart-config library (outside code that can't be had here): own code written from
 * the SDK's calls. It sends the Wi-Fi credentials over UDP and gathers the hubs' answers.
 */
package com.dorlavex.yaokansdk.esptouch.util;

public class TouchNetUtil {

    /**
     * "aa:bb:cc:dd:ee:ff" as its six bytes.
     */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
