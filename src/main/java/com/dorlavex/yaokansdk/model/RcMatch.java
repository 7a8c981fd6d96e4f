package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * One sample remote of a brand.
 */
public class RcMatch {
    @Expose
    private String rc_id;
    @Expose
    private int order_no;
    @Expose
    private String name;

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
