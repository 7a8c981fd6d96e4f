package com.dorlavex.yaokansdk.model;

/**
 * A learnt code from the hub: type IR, 433, 315 or OTHER, and the encoded data.
 */
public class AppleStudyResult {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
