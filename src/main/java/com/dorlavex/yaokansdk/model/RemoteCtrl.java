package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;
import com.dorlavex.litepal.crud.LitePalSupport;
import com.dorlavex.yaokansdk.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A remote control and its keys. Stored by LitePal; the key list and the air conditioner attributes are
 * not stored with it (the keys are RcCmd rows under the same uuid).
 */
public class RemoteCtrl extends LitePalSupport {
    private int id;
    @Expose
    private String uuid;
    @Expose
    private String rid;
    @Expose
    private String name;
    @Expose
    private String place;
    private String provider;
    @Expose
    private String rmodel;
    @Expose
    private String be_rmodel;
    @Expose
    private int be_rc_type;
    @Expose
    private int bid;
    @Expose
    private String mac;
    @Expose
    private String rf;
    @Expose
    private String rf_body;
    @Expose
    private int rc_command_type;
    /**
     * Read from and written to JSON under the key study_id.
     */
    @Expose
    @SerializedName("study_id")
    private String studyId;
    @Expose
    private String air_status_index;
    @Expose
    private String device_id;
    private String airCmdString;
    private List<RcCmd> rcCmd;
    private AirCmdAttributes airCmd;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getRmodel() {
        return rmodel;
    }

    public String getBe_rmodel() {
        return be_rmodel;
    }

    public int getBe_rc_type() {
        return be_rc_type;
    }

    public void setBe_rc_type(int be_rc_type) {
        this.be_rc_type = be_rc_type;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRf() {
        return rf;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }

    public String getRf_body() {
        return rf_body;
    }

    public int getRc_command_type() {
        return rc_command_type;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getAir_status_index() {
        return air_status_index;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getAirCmdString() {
        return airCmdString;
    }

    public void setAirCmdString(String airCmdString) {
        this.airCmdString = airCmdString;
    }

    /**
     * Only the exact text "1" counts; null, "0" or " 1" give false.
     */
    public boolean isRf() {
        return "1".equals(rf);
    }

    /**
     * The keys without the reverse keys (values ending in "_r"); null when the remote has no keys.
     */
    public List<RcCmd> getRcCmd() {
        // Null stays null, so no key list differs from an empty one; each call builds a new
        // filtered list.
        if (rcCmd == null) return null;
        List<RcCmd> list = new ArrayList<>();
        for (RcCmd cmd : rcCmd) {
            // A key with a null value is kept, not taken for a reverse key.
            if (cmd.getValue() == null || !cmd.getValue().endsWith("_r")) {
                list.add(cmd);
            }
        }
        return list;
    }

    /**
     * The stored list itself, reverse keys included; changing it changes this remote.
     */
    public List<RcCmd> getRcCmdAll() {
        return rcCmd;
    }

    public void setRcCmd(List<RcCmd> rcCmd) {
        this.rcCmd = rcCmd;
    }

    public AirCmdAttributes getAirCmd() {
        return airCmd;
    }

    /**
     * Builds the air conditioner's attributes from its air codes "mode_speed_temp_ver_hor_p0": one Mode per
     * mode with the speeds and temperatures it offers. Codes of the form "*_*_*_u?_*_*" / "*_*_*_*_l?_*"
     * mark an independent vertical / horizontal swing.
     */
    public void initAirCmd() {
        // A fresh object on every call, so nothing from an earlier string lingers; with no string
        // it stays empty, not null.
        airCmd = new AirCmdAttributes();
        if (TextUtils.isEmpty(airCmdString)) return;
        try {
            Iterator<String> keys = new JSONObject(airCmdString).keys();
            while (keys.hasNext()) {
                String[] parts = keys.next().split("_");
                // Exactly six parts are needed: "r_s2_26_*_*_0" is used, "r_s2_26" is skipped.
                if (parts.length != 6) continue;
                // A "*" mode only sets swing flags, e.g. "*_*_*_u0_*_*" sets vertical independent;
                // it adds no mode.
                if ("*".equals(parts[0])) {
                    if (parts[3].startsWith("u")) airCmd.setVerticalIndependent(1);
                    if (parts[4].startsWith("l")) airCmd.setHorizontalIndependent(1);
                    continue;
                }
                Mode mode = mode(parts[0]);
                if (mode == null) continue;
                // A leading "s" is dropped, so "s2" and "2" are stored as the same speed "2".
                String speed = parts[1].startsWith("s") ? parts[1].substring(1) : parts[1];
                // Each speed and temperature is stored once per mode, in the order the keys come.
                if (!TextUtils.isEmpty(speed) && !mode.getSpeed().contains(speed)) mode.getSpeed().add(speed);
                if (!TextUtils.isEmpty(parts[2]) && !mode.getTemperature().contains(parts[2])) mode.getTemperature().add(parts[2]);
            }
        } catch (JSONException e) {
            Logger.e("initAirCmd:" + e.getMessage());
        }
    }

    /**
     * The Mode for a mode letter (r cold, h hot, a auto, d dry, w wind), made on first use.
     */
    private Mode mode(String letter) {
        // Lower-case letters only; "R" returns null. Later calls return the same Mode, so its
        // lists keep growing.
        switch (letter) {
            case "r":
                if (airCmd.getCold() == null) airCmd.setCold(new Mode());
                return airCmd.getCold();
            case "h":
                if (airCmd.getHot() == null) airCmd.setHot(new Mode());
                return airCmd.getHot();
            case "a":
                if (airCmd.getAuto() == null) airCmd.setAuto(new Mode());
                return airCmd.getAuto();
            case "d":
                if (airCmd.getDry() == null) airCmd.setDry(new Mode());
                return airCmd.getDry();
            case "w":
                if (airCmd.getWind() == null) airCmd.setWind(new Mode());
                return airCmd.getWind();
        }
        return null;
    }

    /**
     * Completes a remote read from JSON with what the typed parse cannot hold, taken from "data" of the raw
     * JSON: rc_command becomes the key list, or for an air conditioner (type 7) the air command string; a
     * provider object becomes the Operators JSON. Null for a null remote; without raw JSON the remote is
     * returned as it is.
     */
    public static RemoteCtrl parseJs(RemoteCtrl remoteCtrl, JSONObject jsonObject) {
        if (remoteCtrl == null) return null;
        // Only the "data" object is read; top-level fields of the raw JSON are ignored.
        JSONObject data = jsonObject == null ? null : jsonObject.optJSONObject("data");
        if (data == null) return remoteCtrl;

        // A missing or non-object provider leaves any provider already set untouched.
        JSONObject provider = data.optJSONObject("provider");
        if (provider != null) {
            Operators operators = new Operators();
            operators.setId(provider.optInt("operatorId"));
            operators.setName(provider.optString("operatorName"));
            operators.setBid(provider.optInt("bid"));
            operators.setV(provider.optInt("v"));
            operators.setAreaId(provider.optInt("areaId"));
            remoteCtrl.setProvider(new Gson().toJson(operators));
        }

        JSONObject command = data.optJSONObject("rc_command");
        if (command != null) {
            // For type 7 the whole rc_command object is kept as text for initAirCmd; no RcCmd rows
            // are made.
            if (remoteCtrl.getBe_rc_type() == 7) {
                remoteCtrl.setAirCmdString(command.toString());
            } else {
                List<RcCmd> list = new ArrayList<>();
                Iterator<String> keys = command.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject in = command.optJSONObject(key);
                    if (in == null) continue;
                    RcCmd rcCmd = new RcCmd();
                    // Each key gets the remote's rid but no uuid.
                    rcCmd.setRid(remoteCtrl.getRid());
                    rcCmd.setName(in.optString("name"));
                    // A key without its own value takes the JSON key, so "power" with no value
                    // gets value "power".
                    rcCmd.setValue(in.optString("value", key));
                    rcCmd.setStand_key(in.optInt("stand_key"));
                    rcCmd.setOrder_no(in.optInt("order_no"));
                    list.add(rcCmd);
                }
                // Replaces any earlier key list, even with an empty one when every entry was
                // skipped.
                remoteCtrl.setRcCmd(list);
            }
        }
        return remoteCtrl;
    }
}
