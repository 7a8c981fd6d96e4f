package com.dorlavex.yaokansdk.model;

/**
 * A learnt code from the hub: type IR, 433, 315 or OTHER, and the encoded data.
 */
public class AppleStudyResult {
    private String type;
    /**
     * No setters here, so only deserialization fills these fields.
     */
    private String data;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
