/*
 * Holds a hub's did, mac, name and rf exactly as given to the constructor, and has no getters.
 */
package com.dorlavex.yaokansdk.model;

/**
 * A device as exported to JSON.
 */
public class JsonDevice {
    private String did;
    private String mac;
    private String name;
    private String rf;

    public JsonDevice(String did, String mac, String name, String rf) {
        this.did = did;
        this.mac = mac;
        this.name = name;
        this.rf = rf;
    }
}
