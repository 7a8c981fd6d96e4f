/*
 * Pairs a rid with a keyid. The no-argument constructor leaves both null so that setters can fill
 * them.
 */
package com.dorlavex.yaokansdk.model;

/**
 * 描述：硬件二代控制，例如遥控器
 */
public class HardSendCode  {
    private String rid;
    private String keyid;

    public HardSendCode() {
    }

    public HardSendCode(String rid, String keyid){
        this.rid = rid;
        this.keyid = keyid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }
}
