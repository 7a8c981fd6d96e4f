package com.dorlavex.yaokansdk.model;

/**
 * Tells the cloud that a learnt key was uploaded under id.
 */
public class UpdateKeyMsg {
    private String id;
    private String key;

    public UpdateKeyMsg(String id, String key) {
        this.id = id;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
