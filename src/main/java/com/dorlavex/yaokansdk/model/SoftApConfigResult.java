/*
 * Holds the outcome of a SoftAP set-up: the flag, the hub's mac and did, and a message and error
 * code. All of them are filled through setters.
 */
package com.dorlavex.yaokansdk.model;

/**
 * Result of a SoftAP set-up.
 */
public class SoftApConfigResult {
    private boolean result;
    private String mac;
    private String did;
    private String msg;
    /**
     * Defaults to 0 when never set, so test result rather than reading errCode alone.
     */
    private int errCode;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
