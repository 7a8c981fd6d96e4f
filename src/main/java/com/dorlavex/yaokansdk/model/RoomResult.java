/*
 * Holds the hub's answer to a room change: the answer type and the room's id and name.
 */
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

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
