package com.dorlavex.yaokansdk.model;

/**
 * Hub answer to binding a bed device.
 */
public class MpeBindResult {
    private String type;
    private String mac;
    private String result;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
