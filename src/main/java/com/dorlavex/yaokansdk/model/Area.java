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

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
