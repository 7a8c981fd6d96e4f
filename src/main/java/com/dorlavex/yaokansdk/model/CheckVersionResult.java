/*
 * Holds a device's version report: its mac, firmware version and otaversion, and a voice_version
 * and voice_otaversion pair. It does no parsing or comparing itself. Each field is only read and
 * written through its getter and setter, and stays null until set.
 */
package com.dorlavex.yaokansdk.model;

public class CheckVersionResult {
    private String mac;
    private String version;
    private String otaversion;
    private String voice_version;
    private String voice_otaversion;

    public String getVoice_version() {
        return voice_version;
    }

    public void setVoice_version(String voice_version) {
        this.voice_version = voice_version;
    }

    public String getVoice_otaversion() {
        return voice_otaversion;
    }

    public void setVoice_otaversion(String voice_otaversion) {
        this.voice_otaversion = voice_otaversion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOtaversion() {
        return otaversion;
    }

    public void setOtaversion(String otaversion) {
        this.otaversion = otaversion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
