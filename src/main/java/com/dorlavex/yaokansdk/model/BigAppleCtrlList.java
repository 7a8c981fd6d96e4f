package com.dorlavex.yaokansdk.model;

/**
 * Hub answer listing the remotes it holds; each row is [rid, .., type, ..].
 */
public class BigAppleCtrlList {
    private String type;
    private String mac;
    /**
     * Rows hold mixed values as Object, and Gson reads their numbers as Double.
     */
    private Object[][] data;

    public String getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Object[][] getData() {
        return data;
    }
}
