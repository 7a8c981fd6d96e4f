package com.dorlavex.yaokansdk.model;

import android.app.Activity;
import android.text.TextUtils;

/**
 * State of a running SoftAP or hot spot set-up: the hub's hotspot (model), the did the cloud gave it,
 * the home Wi-Fi, and what the hub answered (pk, d_type). The activity is not serialised.
 */
public class SoftApConfig {
    private String model;
    /**
     * transient keeps the Activity out of serialisation; set it again on any restored copy.
     */
    private transient Activity activity;
    private String did;
    private String ssid;
    private String psw;
    private String pk;
    private String d_type;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setD_type(String d_type) {
        this.d_type = d_type;
    }

    /**
     * Resets every field, activity included, after which isEmpty is true.
     */
    public void clear() {
        model = null;
        activity = null;
        did = null;
        ssid = null;
        psw = null;
        pk = null;
        d_type = null;
    }

    /**
     * True until the cloud has given the hub a did.
     */
    public boolean isEmpty() {
        // A did of "" counts as no did, the same as null.
        return TextUtils.isEmpty(did);
    }
}
