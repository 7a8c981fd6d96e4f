package com.dorlavex.yaokansdk.model;

/**
 * Hub answer to a code download or delete.
 */
public class DeviceResult {
    private String type;
    private String rid;
    private String mac;

    public String getType() {
        return type;
    }

    public String getRid() {
        return rid;
    }

    public String getMac() {
        return mac;
    }

    /**
     * mac is the only settable field, so it can be filled in after parsing.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }
}
