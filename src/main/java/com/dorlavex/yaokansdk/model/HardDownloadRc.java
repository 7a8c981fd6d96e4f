package com.dorlavex.yaokansdk.model;

/**
 * Asks the hub to download a remote's codes.
 */
public class HardDownloadRc {
    private String rid;
    private String type;

    /**
     * rid and type are fixed here; the class offers no other way to set them.
     */
    public HardDownloadRc(String rid, String type) {
        this.rid = rid;
        this.type = type;
    }
}
