/*
 * Builds a status-sync query from a main mac, an endpoint mac, a did and a tid, and renders it as
 * JSON.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.Gson;

/**
 * @Description: 状态同步查询
 */
public class MpeStatusQuery {
    public MpeStatusQuery(String main_mac, String endpoint_mac, String did, String tid) {
        this.main_mac = main_mac;
        this.endpoint_mac = endpoint_mac;
        this.did = did;
        this.tid = tid;
    }

    /**
     * Uses a new Gson on each call and serializes all four fields, including tid even though tid
     * has no accessor. Null fields are left out.
     */
    public String getJson() {
        return new Gson().toJson(this);
    }

    /**
     * main_mac : DE11B95CBCE2
     * endpoint_mac : ENDP1
     * did : 00006F3E4FFAC5B6015475BBA91F3E16
     * tid: AAFBC
     */

    private String main_mac;
    private String endpoint_mac;
    private String did;
    private String tid;

    public String getMain_mac() {
        return main_mac;
    }

    public void setMain_mac(String main_mac) {
        this.main_mac = main_mac;
    }

    public String getEndpoint_mac() {
        return endpoint_mac;
    }

    public void setEndpoint_mac(String endpoint_mac) {
        this.endpoint_mac = endpoint_mac;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
