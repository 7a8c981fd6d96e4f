package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

/**
 * One error log row: where it came from (type), the text and the time in milliseconds.
 */
public class CrashLog extends LitePalSupport {
    private int id;
    private String type;
    private String log;
    private long time;

    public CrashLog() {
    }

    public CrashLog(String type, String log, long time) {
        this.type = type;
        this.log = log;
        this.time = time;
    }
}
