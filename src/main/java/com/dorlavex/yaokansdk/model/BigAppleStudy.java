/*
 * Carries a rid, a device_type and a key for a learning request, and turns them into one command
 * string.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.Gson;

/**
 * 描述：大苹果学码
 */
public class BigAppleStudy {
    private String rid;
    private String device_type;
    private String key;

    public BigAppleStudy(String rid,String device_type,String key){
        this.rid = rid;
        this.device_type = device_type;
        this.key = key;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Serializes the fields with a new Gson and prepends the fixed prefix "55". For example, rid
     * "1", device_type "7" and key "power" give 55{"rid":"1","device_type":"7","key":"power"}.
     * Null fields are left out of the JSON.
     */
    public String getStudyCode() {
       return  "55"+new Gson().toJson(this);
    }
}
