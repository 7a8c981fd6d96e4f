/*
 * Builds a query_status command whose data list holds device dids, taken from a single did, one
 * YkDevice or a list of them.
 */
package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DidList {
    private String cmd = "query_status";
    private List<String> data = new ArrayList<>();

    /**
     * Null or empty dids are skipped, so data can end up empty.
     */
    public DidList(String did){
        if(!TextUtils.isEmpty(did))
            data.add(did);
    }

    public DidList(YkDevice device){
        if(!TextUtils.isEmpty(device.getDid()))
            data.add(device.getDid());
    }
    /**
     * A null list throws NullPointerException at the loop. Each empty did is dropped, the others
     * keep their order, and duplicates are kept.
     */
    public DidList(List<YkDevice> devices){
        for (YkDevice device:devices){
            if(!TextUtils.isEmpty(device.getDid()))
                data.add(device.getDid());
        }
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
