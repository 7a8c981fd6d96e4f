package com.dorlavex.yaokansdk.manager;

import android.util.Log;

/**
 * Logs the steps of a set-up.
 */
public class LogU {

    public static void i(String tag, String msg) {
        // Appending "" turns a null msg into the text "null", so Log.i always gets a string.
        Log.i(tag, msg + "");
    }
}
