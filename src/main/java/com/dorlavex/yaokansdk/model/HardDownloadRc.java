package com.dorlavex.yaokansdk.model;

/**
 * Asks the hub to download a remote's codes.
 */
public class HardDownloadRc {
    private String rid;
    private String type;

    public HardDownloadRc(String rid, String type) {
        this.rid = rid;
        this.type = type;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
