package com.dorlavex.yaokansdk.model;

/**
 * Puts the hub in a receive mode for the given protocol.
 */
public class ReceiveMode {
    private String pro;
    private String mode;

    /**
     * Both values are fixed here; the class has no getters or setters.
     */
    public ReceiveMode(String pro, String mode) {
        this.pro = pro;
        this.mode = mode;
    }
}
