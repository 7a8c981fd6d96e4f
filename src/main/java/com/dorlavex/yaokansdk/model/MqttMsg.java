/*
 * Builds an MQTT message with a cmd, a messageId, a uid and an optional did and mac, and renders
 * it as JSON through getSting.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.Gson;

public class MqttMsg  {
    private String cmd;
    private String messageId;
    private String uid;
    private String did;
    private String mac;

    /**
     * Serializes with a new Gson on each call. A did or mac left null by the shorter constructors
     * is omitted from the JSON under Gson's default settings.
     */
    public String  getSting(){
        return new Gson().toJson(this);
    }

    public MqttMsg(String cmd, String messageId, String uid, String did, String mac){
        this.cmd = cmd;
        this.messageId = messageId;
        this.uid = uid;
        this.did = did;
        this.mac = mac;
    }

    public MqttMsg(String cmd, String messageId, String uid,String did){
        this.cmd = cmd;
        this.messageId = messageId;
        this.uid = uid;
        this.did = did;
    }

    public MqttMsg(String cmd, String messageId, String uid){
        this.cmd = cmd;
        this.messageId = messageId;
        this.uid = uid;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Returns this so calls can chain, as in new MqttMsg(c, id, u).setDid(d).setMac(m).getSting().
     * setMessageId returns void and cannot be chained.
     */
    public MqttMsg setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getDid() {
        return did;
    }

    public MqttMsg setDid(String did) {
        this.did = did;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public MqttMsg setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getCmd() {
        return cmd;
    }

    public MqttMsg setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }
}
