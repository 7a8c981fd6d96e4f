/*
 * Builds download and delete command strings for a code library by serializing this object's
 * fields to JSON behind a two-character prefix. The getType and setType accessors read and write
 * the device_type field.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.Gson;

public class BigAppleTreaty {
    public static final String TYPE_DEL_SINGLE ="01";
    public static final String TYPE_DEL_ALL ="aa";
    private String device_type;
    private String rid;
    private String code;
    private String Codelib_type;

    public String getCodelib_type() {
        return Codelib_type;
    }

    public void setCodelib_type(String codelib_type) {
        Codelib_type = codelib_type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigAppleTreaty(){

    }
    public BigAppleTreaty(String type,String rid){
        this.device_type = type;
        this.rid = rid;
    }

    public String getType() {
        return device_type;
    }

    public void setType(String type) {
        this.device_type = type;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Writes prefix "51" followed by the Gson JSON of device_type, rid, code and Codelib_type.
     * Fields that are still null are omitted.
     */
    public String getDownloadCode() {
        return "51"+new Gson().toJson(this);
    }

    /**
     * Produces the same JSON as getDownloadCode, but behind the prefix "54".
     */
    public String getDelCode() {
        return "54"+new Gson().toJson(this);
    }

}
