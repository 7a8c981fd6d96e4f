package com.dorlavex.yaokansdk.model;

/**
 * Register data sent to a hub during set-up: the broker, the home Wi-Fi and the hub's did.
 */
public class SoftApRegister {
    private String host;
    private String port;
    private String ssid;
    private String psw;
    private String did;
    private String uid;

    public SoftApRegister(String host, String port, String did) {
        this.host = host;
        this.port = port;
        this.did = did;
    }

    /**
     * Sets host, port and did through the short constructor; the short form leaves ssid, psw and
     * uid null.
     */
    public SoftApRegister(String host, String port, String ssid, String psw, String did, String uid) {
        this(host, port, did);
        this.ssid = ssid;
        this.psw = psw;
        this.uid = uid;
    }
}
