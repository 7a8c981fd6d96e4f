/*
 * Keeps one hub as a LitePal row holding did, mac, name, model, version and rf, plus the lan and
 * online flags. The two flags have no @Expose, so a Gson limited to exposed fields neither writes
 * them into nor reads them from device JSON. An imported device therefore arrives with both flags
 * false, and its live state has to be set again through the setters.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;
import com.google.gson.annotations.Expose;

/**
 * A hub kept on the phone, matched by mac. The exposed fields are the ones read when devices are imported
 * from JSON; lan and online are the live state.
 */
public class YkDevice extends LitePalSupport {
    /**
     * Not exposed and with no setter, so it never comes from JSON; LitePal fills it when the row
     * is saved or loaded.
     */
    private int id;
    @Expose
    private String did;
    @Expose
    private String mac;
    @Expose
    private String name;
    @Expose
    private String model;
    @Expose
    private String version;
    @Expose
    private String rf;
    /**
     * Both start false on a new object, and only their setters change them here.
     */
    private boolean lan;
    private boolean online;

    public int getId() {
        return id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRf() {
        return rf;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }

    public boolean isLan() {
        return lan;
    }

    public void setLan(boolean lan) {
        this.lan = lan;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
