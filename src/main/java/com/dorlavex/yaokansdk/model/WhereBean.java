package com.dorlavex.yaokansdk.model;

/**
 * The room a hub is in.
 */
public class WhereBean {
    private int id;
    private String name;

    public WhereBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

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
