package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

/**
 * Last state of a key that has a reverse key: open "1" means the next press sends the reverse key.
 */
public class KeyStatus extends LitePalSupport {
    private int id;
    /**
     * rid plus key name the key this state belongs to.
     */
    private String rid;
    private String key;
    /**
     * Compared as text, so store exactly "1" for the open state, not a number or boolean.
     */
    private String open;

    public int getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }
}
