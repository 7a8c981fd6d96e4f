/*
 * One area's id and name from cloud JSON; @Expose lets a Gson limited to exposed fields fill both.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * A province or a city.
 */
public class Area {
    @Expose
    private int id;
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
