package com.dorlavex.yaokansdk.model;

/**
 * The room a hub is in.
 */
public class WhereBean {
    private int id;
    private String name;

    /**
     * id and name cannot change after construction; there are no setters.
     */
    public WhereBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
