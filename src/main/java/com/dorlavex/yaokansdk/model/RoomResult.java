package com.dorlavex.yaokansdk.model;

/**
 * Hub answer to a room change.
 */
public class RoomResult {
    private String type;
    private int id;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
