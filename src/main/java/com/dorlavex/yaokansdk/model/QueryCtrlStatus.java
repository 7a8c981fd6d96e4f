/*
 * Pairs an rc_id with a did for a control-status query. The sample shows did may be empty, and the
 * no-argument constructor leaves both null.
 */
package com.dorlavex.yaokansdk.model;

public class QueryCtrlStatus {
    /**
     * rc_id : 3911
     * did :
     */

    private String rc_id;
    private String did;

    public QueryCtrlStatus(String rc_id,String did){
        this.rc_id = rc_id;
        this.did = did;
    }
    public QueryCtrlStatus(){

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
}
