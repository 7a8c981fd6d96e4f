package com.dorlavex.yaokansdk;

import java.util.Locale;

/**
 * Shared state: the last hub message and when it arrived, used to drop repeats.
 */
public class Contants {
    public static String lastString = "";
    public static long lastTime;

    /**
     * The language sent with each cloud request, e.g. "zh" or "en".
     */
    public static String getAppLanguage() {
        // Only the language code, no country: a default locale of en-US gives "en".
        return Locale.getDefault().getLanguage();
    }
}
