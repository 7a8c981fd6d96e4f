/*
 * Stand-in for the Esptouch smart-config library (outside code that can't be had here): own code written from
 * the SDK's calls. It sends the Wi-Fi credentials over UDP and gathers the hubs' answers.
 */
package com.dorlavex.yaokansdk.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    public static byte[] getBytesByString(String string) {
        return string == null ? new byte[0] : string.getBytes(StandardCharsets.UTF_8);
    }
}
