package com.dorlavex.yaokansdk.model;

/**
 * Hub information: mac, address, signal strength and firmware version.
 */
public class HardInfo {
    private String mac;
    private String ip;
    private String signal;
    private String version;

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

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
