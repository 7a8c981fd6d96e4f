/*
 * Holds one remote's rid, order number and name from a matching answer; rid and orderNo also have
 * setters, so an entry can be changed after parsing.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * One remote offered for matching.
 */
public class MatchingData {
    @Expose
    private String rid;
    @Expose
    private int orderNo;
    @Expose
    private String name;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }
}
