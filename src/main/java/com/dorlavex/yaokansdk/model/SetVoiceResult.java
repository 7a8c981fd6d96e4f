package com.dorlavex.yaokansdk.model;

/**
 * Hub answer to a volume change.
 */
public class SetVoiceResult {
    private String type;
    /**
     * volume is a string; parse it before comparing levels.
     */
    private String volume;

    public String getType() {
        return type;
    }

    public String getVolume() {
        return volume;
    }
}
