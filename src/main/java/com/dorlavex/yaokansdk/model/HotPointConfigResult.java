/*
 * Carries an error code and message for a hot spot set-up, both filled through setters rather than
 * a constructor.
 */
package com.dorlavex.yaokansdk.model;

/**
 * Failure of a hot spot set-up.
 */
public class HotPointConfigResult {
    private int errCode;
    private String msg;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
