package com.dorlavex.yaokansdk.model;

/**
 * The Wi-Fi the phone is on.
 */
public class WifiBean {
    /**
     * Set only through the constructor; there is no setter.
     */
    private String wifiName;

    public WifiBean(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiName() {
        return wifiName;
    }
}
