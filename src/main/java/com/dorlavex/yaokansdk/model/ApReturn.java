package com.dorlavex.yaokansdk.model;

/**
 * The hub's answer to the set-up register line.
 */
public class ApReturn {
    private String mac;
    private String pk;
    /**
     * Field names match the JSON keys, so d_type keeps its underscore.
     */
    private String d_type;

    public String getMac() {
        return mac;
    }

    public String getPk() {
        return pk;
    }

    public String getD_type() {
        return d_type;
    }
}
