package com.dorlavex.yaokansdk.model;

/**
 * What the SDK hands to the app with each MsgType: a code (0 for success), a text, an optional object
 * and the hub's mac where one is known.
 */
public class YkMessage {
    /**
     * 0 means success; any other code is a failure described by msg.
     */
    private int code;
    private String msg;
    /**
     * data and mac stay null when a shorter constructor is used.
     */
    private Object data;
    private String mac;

    public YkMessage() {
    }

    public YkMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public YkMessage(int code, String msg, Object data) {
        this(code, msg);
        this.data = data;
    }

    public YkMessage(int code, String msg, Object data, String mac) {
        this(code, msg, data);
        this.mac = mac;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Prints data through its own toString, so the output depends on the object passed.
     */
    @Override
    public String toString() {
        return "YkMessage{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", mac='" + mac + '\'' +
                '}';
    }
}
