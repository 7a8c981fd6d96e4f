/*
 * Stores one remote key as a LitePal row, tied to its remote by uuid and rid. RemoteCtrl.parseJs
 * builds these from the rc_command entries, and RemoteCtrl.getRcCmd leaves out those whose value
 * ends in "_r".
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

/**
 * One key of a remote control, stored under the remote's uuid. A value ending in "_r" is a reverse key.
 */
public class RcCmd extends LitePalSupport {
    private int id;
    private String uuid;
    private String rid;
    private String name;
    /**
     * parseJs falls back to the entry's rc_command key when the entry has no value field, and
     * getRcCmd keeps a key whose value is null.
     */
    private String value;
    private int stand_key;
    private int order_no;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStand_key() {
        return stand_key;
    }

    public void setStand_key(int stand_key) {
        this.stand_key = stand_key;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }
}
