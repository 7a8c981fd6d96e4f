package com.dorlavex.yaokansdk.model;

/**
 * Hub answer to a volume change.
 */
public class SetVoiceResult {
    private String type;
    private String volume;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
