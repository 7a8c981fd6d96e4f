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

    public SoftApRegister(String host, String port, String ssid, String psw, String did, String uid) {
        this(host, port, did);
        this.ssid = ssid;
        this.psw = psw;
        this.uid = uid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
