/*
 * Keeps one remote control as a LitePal row, with rid, bid, brand, beRmodel, did, mac, tid, name,
 * rmodel and type all held as strings, whereas RemoteCtrl keeps bid as an int. Every field but id
 * carries @Expose, so a Gson limited to exposed fields carries all of them to and from JSON.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;
import com.google.gson.annotations.Expose;

/**
 * A remote control record kept by DBUtils, upserted by rid.
 */
public class YkRemoteControl extends LitePalSupport {
    private int id;
    /**
     * Has a getter but no setter, so it is set only when the object is read from JSON or loaded by
     * LitePal. Any lookup by rid depends on it coming through that way.
     */
    @Expose
    private String rid;
    @Expose
    private String bid;
    @Expose
    private String brand;
    @Expose
    private String beRmodel;
    @Expose
    private String did;
    @Expose
    private String mac;
    /**
     * Held as text here, while DeviceTypeResult.DeviceTypeBean.getTid returns an int, so convert
     * one side before comparing them.
     */
    @Expose
    private String tid;
    @Expose
    private String name;
    @Expose
    private String rmodel;
    @Expose
    private String type;

    public int getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBeRmodel() {
        return beRmodel;
    }

    public void setBeRmodel(String beRmodel) {
        this.beRmodel = beRmodel;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRmodel() {
        return rmodel;
    }

    public void setRmodel(String rmodel) {
        this.rmodel = rmodel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
