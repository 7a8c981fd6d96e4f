/*
 * Holds a control-sync message: its type, the rc_id and did it concerns, and an array of
 * CtrlSynStatusStatus entries. The sample block below shows one message with a single aircondition
 * entry.
 */
package com.dorlavex.yaokansdk.model;

/**
 * 描述：控制同步状态
 */
public class CtrlSynStatus {

    /**
     * type : ctrl_sync
     * rc_id : 4305
     * did : 00006F35B55435FD015475BBA91F3E16
     * status : [{"aircondition":{"mode":"heat","status":"on","sets_temperature":"16","wind_speed":"auto","wind_direction_l":"upper_blow","wind_direction_r":"swing","timer_status":"off","timer_delon_hour":120}}]
     */

    private String type;
    private String rc_id;
    private String did;
    /**
     * This is an array, not a list. It stays null until set, and the getter returns this same
     * array, so changes made through it show in this object.
     */
    private CtrlSynStatusStatus[] status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public CtrlSynStatusStatus[] getStatus() {
        return status;
    }

    public void setStatus(CtrlSynStatusStatus[] status) {
        this.status = status;
    }
}
