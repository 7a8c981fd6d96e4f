package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * A place a remote can be put in.
 */
public class Room {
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
