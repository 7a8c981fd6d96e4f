package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * A place a remote can be put in.
 */
public class Room {
    /**
     * id and name cannot be changed once parsed; there are no setters.
     */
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
