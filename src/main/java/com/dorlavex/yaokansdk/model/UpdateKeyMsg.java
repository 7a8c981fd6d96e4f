package com.dorlavex.yaokansdk.model;

/**
 * Tells the cloud that a learnt key was uploaded under id.
 */
public class UpdateKeyMsg {
    private String id;
    private String key;

    /**
     * Both values are fixed here; the class has no getters or setters.
     */
    public UpdateKeyMsg(String id, String key) {
        this.id = id;
        this.key = key;
    }
}
