package com.dorlavex.yaokansdk.model;

/**
 * Asks the hub to delete a remote's codes.
 */
public class HardDeleteRc {
    private String rid;
    private String code;

    /**
     * Both fields are fixed at construction; the class has no setters.
     */
    public HardDeleteRc(String rid, String code) {
        this.rid = rid;
        this.code = code;
    }
}
