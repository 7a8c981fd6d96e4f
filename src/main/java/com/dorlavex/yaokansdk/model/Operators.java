/*
 * Holds one operator's id, name, bid, v and areaId. RemoteCtrl.parseJs fills one from a remote's
 * provider object and keeps its Gson JSON as the remote's provider string.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * A TV operator of an area. Kept on a remote as this object's JSON (provider).
 */
public class Operators {
    /**
     * In parseJs this comes from the provider's operatorId field, not from a field named id.
     */
    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private int bid;
    @Expose
    private int v;
    @Expose
    private int areaId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
