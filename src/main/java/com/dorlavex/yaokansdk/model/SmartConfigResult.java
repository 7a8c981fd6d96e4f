/*
 * A mutable holder filled through setters. Read isResult first, because which of the other fields
 * carry meaning depends on it.
 */
package com.dorlavex.yaokansdk.model;

/**
 * Result of a set-up: the hub's mac, address and did, or the reason in mac and errcode.
 */
public class SmartConfigResult {
    private boolean result;
    private String mac;
    private String ip;
    private String did;
    /**
     * Stays 0 until set, so a zero alone does not show that a code was reported.
     */
    private int errcode;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
