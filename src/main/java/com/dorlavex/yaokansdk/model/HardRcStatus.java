/*
 * Holds start_room, code and size for a hardware remote's library-package request, with code
 * starting as "01".
 */
package com.dorlavex.yaokansdk.model;

/**
 * @Description: 硬件遥控器发送获取码库包序号命令获取的数据
 */
public class HardRcStatus {
    private  String start_room;
    private  String code="01";
    private  String size;

    public HardRcStatus() {
    }

    /**
     * The int argument goes into size as text, not into code: ("a", 5) gives size "5" and leaves
     * code at "01".
     */
    public HardRcStatus(String room, int code) {
        this.start_room = room;
        this.size = code + "";
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getRoom() {
        return start_room;
    }

    public void setRoom(String room) {
        this.start_room = room;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
