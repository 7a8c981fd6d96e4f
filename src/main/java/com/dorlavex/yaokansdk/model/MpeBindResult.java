package com.dorlavex.yaokansdk.model;

/**
 * Hub answer to binding a bed device.
 */
public class MpeBindResult {
    private String type;
    private String mac;
    /**
     * result is text, not a boolean; compare it as a string.
     */
    private String result;

    public String getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public String getResult() {
        return result;
    }
}
