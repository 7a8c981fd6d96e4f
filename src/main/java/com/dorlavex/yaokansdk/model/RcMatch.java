/*
 * Holds one sample remote's rc_id, order number and name; the snake_case field names are the JSON
 * keys Gson reads by default.
 */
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

    public int getOrder_no() {
        return order_no;
    }

    public String getName() {
        return name;
    }
}
