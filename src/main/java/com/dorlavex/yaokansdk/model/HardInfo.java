package com.dorlavex.yaokansdk.model;

/**
 * Hub information: mac, address, signal strength and firmware version.
 */
public class HardInfo {
    private String mac;
    private String ip;
    /**
     * signal and version are kept as strings, so compare them as text, not numbers.
     */
    private String signal;
    private String version;

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getSignal() {
        return signal;
    }

    public String getVersion() {
        return version;
    }
}
