/*
 * Turns text messages from devices into typed events sent through Yaokan.instance().onBBC, and
 * reports devices going online or offline along with network-configuration results. parseMsg first
 * maps a 16-character sender to a MAC and strips line breaks. It then drops a repeat of the last
 * message, using the shared static Contants.lastString and Contants.lastTime. After that it hands
 * the message to exactly one branch, chosen by substring tests in a fixed order. Learned-code
 * results need setKey and setRemoteCtrl to have been called beforehand: the code is rebuilt,
 * uploaded through irInterface and recorded in the DB and WAN cache, and remoteCtrl is then
 * cleared.
 */
package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.Contants;
import com.dorlavex.yaokansdk.R;
import com.dorlavex.yaokansdk.callback.DeviceCallBack;
import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.model.AirPower;
import com.dorlavex.yaokansdk.model.AirStatus;
import com.dorlavex.yaokansdk.model.AppleStudyResult;
import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BigAppleCtrlList;
import com.dorlavex.yaokansdk.model.CheckVersionResult;
import com.dorlavex.yaokansdk.model.CtrlStatus;
import com.dorlavex.yaokansdk.model.CtrlSynStatus;
import com.dorlavex.yaokansdk.model.CtrlSynStatusStatus;
import com.dorlavex.yaokansdk.model.DeviceResult;
import com.dorlavex.yaokansdk.model.DownloadResult;
import com.dorlavex.yaokansdk.model.HardInfo;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.MpeBindResult;
import com.dorlavex.yaokansdk.model.MpeStatusReport;
import com.dorlavex.yaokansdk.model.ProgressResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.RoomResult;
import com.dorlavex.yaokansdk.model.SetVoiceResult;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.StudyResult;
import com.dorlavex.yaokansdk.model.UpdateKeyMsg;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.ErrorCode;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseManager {
    /**
     * Used for string resources and for getting the WAN manager in the notify methods.
     */
    Application ctx;
    List<DeviceCallBack> callBacks = new ArrayList<>();

    /**
     * The learning context: key names the key being learned and remoteCtrl is the remote it
     * belongs to. Both must be set before a learning result arrives. Only a study result that
     * reaches the upload step clears remoteCtrl, so one setRemoteCtrl call serves at most one
     * uploaded code.
     */
    String key;
    RemoteCtrl remoteCtrl;

    public void setKey(String key) {
        this.key = key;
    }

    public void setRemoteCtrl(RemoteCtrl remoteCtrl) {
        this.remoteCtrl = remoteCtrl;
    }

    /**
     * Shared Gson for the branches that use it; several other branches build their own Gson
     * instances instead.
     */
    Gson gson = new Gson();
    YkanIRInterfaceImpl irInterface = new YkanIRInterfaceImpl();
    /**
     * Passed to onBBC only for status, MPE and register-error events; every other event gets null.
     */
    YaokanSDKListener sdkListener;

    /**
     * from is the sender ID and ss is only a log prefix. Nothing happens if either message or from
     * is empty. The branches are tested in order and the first match wins. For example,
     * "downloadrid" is tested before the generic "download" test, which would also match it, and
     * the study-type test also comes before "download".
     */
    void parseMsg(String from, String ss, String message) {
        String Tag = ss + "_" + from;
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(from)) {

            // A 16-character sender is swapped for its MAC when the WAN manager exists. Otherwise,
            // and for any other length, from stays as received.
            if (from.length() == 16) {
                from = WANManager.instanceWANManager() != null ? WANManager.instanceWANManager().getMac(from) : from;
            }

            message = message.replaceAll("\r", "");
            message = message.replaceAll("\n", "");
            long now = System.currentTimeMillis();
            //同一条消息在1秒内重复到达时忽略
            if (!Contants.lastString.equals(message) || now - Contants.lastTime >= 1000) {
                Logger.e(Tag, message);
                Contants.lastTime = now;
                Contants.lastString = message;

                // The reply is tagged with the resolved sender before it is passed on, so
                // listeners see the MAC rather than the raw 16-character ID.
                if (message.contains("\"type\":\"downloadrid\"")) {
                    DeviceResult deviceResult = gson.fromJson(message, DeviceResult.class);
                    if (deviceResult != null) {
                        deviceResult.setMac(from);
                        Yaokan.instance().onBBC(MsgType.DownloadCode, new YkMessage(0, new Gson().toJson(deviceResult), deviceResult, from), null);
                    }
                } else if (message.contains("\"type\":\"delrid\"")) {
                    DeviceResult deviceResult = gson.fromJson(message, DeviceResult.class);
                    if (deviceResult != null) {
                        deviceResult.setMac(from);
                        Yaokan.instance().onBBC(MsgType.DelAppleCtrl, new YkMessage(0, new Gson().toJson(deviceResult), deviceResult, from), null);
                    }
                } else if (message.contains("\"type\":\"readrid\"")) {
                    BigAppleCtrlList bigAppleCtrlList = gson.fromJson(message, BigAppleCtrlList.class);
                    if (bigAppleCtrlList != null) {
                        bigAppleCtrlList.setMac(from);

                        List<CtrlStatus> lists = new ArrayList<>();

                        // Each data row is an untyped array, and Gson turns JSON numbers in it
                        // into Double. A row is used only if it has at least 4 elements, element 0
                        // is a String or null, and element 2 is a Double. The CtrlStatus is built
                        // from elements 0 and 2, with the number truncated to int.
                        if (bigAppleCtrlList.getData() != null && bigAppleCtrlList.getData().length > 0) {
                            for (int i = 0; i < bigAppleCtrlList.getData().length; i++) {
                                Object[] objects = bigAppleCtrlList.getData()[i];
                                if (objects != null && objects.length >= 4
                                        && (objects[0] == null || objects[0] instanceof String)
                                        && objects[2] instanceof Double) {
                                    CtrlStatus status = new CtrlStatus((String) objects[0], ((Double) objects[2]).intValue());

                                    // Duplicates are judged by CtrlStatus.equals. An empty or
                                    // absent data array still sends AppleCtrlList, with an empty
                                    // list.
                                    if (!lists.contains(status)) {
                                        lists.add(status);
                                    }
                                }
                            }
                        }
                        Yaokan.instance().onBBC(MsgType.AppleCtrlList, new YkMessage(0, "", lists, from), null);
                    }
                } else if (message.contains("\"type\":\"set_volume\"")) {
                    SetVoiceResult result = gson.fromJson(message, SetVoiceResult.class);
                    Yaokan.instance().onBBC(MsgType.setVoiceResult, new YkMessage(0, message, result), null);
                } else if (message.contains("\"type\":\"report_status\"")) {
                    CtrlSynStatus status = gson.fromJson(message, CtrlSynStatus.class);
                    if (status != null && !TextUtils.isEmpty(status.getRc_id())) {
                        // Status is ignored unless the rc_id is known to
                        // Yaokan.instance().hasRidRc. Among the entries, power is true only when a
                        // "power" entry has status "1". If keys repeat, the last non-empty
                        // ac_status and the last power entry win.
                        if (Yaokan.instance().hasRidRc(status.getRc_id())) {
                            if (status.getStatus() != null && status.getStatus().length > 0) {
                                boolean power = false;
                                String ac_status = "";
                                for (CtrlSynStatusStatus status1 : status.getStatus()) {
                                    if ("power".equals(status1.getKey())) {
                                        power = "1".equals(status1.getStatus());
                                    } else if ("ac_status".equals(status1.getKey())) {
                                        if (!TextUtils.isEmpty(status1.getStatus())) {
                                            ac_status = status1.getStatus();
                                        }
                                    }
                                }

                                // ac_status is an underscore-separated string that needs at least
                                // five fields, otherwise no event is sent. Fields 0, 1, 3 and 4
                                // are translated from short codes; field 2 and any extra fields
                                // pass through unchanged. Unknown codes are also left as they are.
                                // Example: "r_s2_26_u1_l0" becomes
                                // ["cold","2","26","verticalOn","horizontalOff"].
                                if (!TextUtils.isEmpty(ac_status) && ac_status.split("_").length >= 5) {
                                    String[] status2 = ac_status.split("_");
                                    if (!TextUtils.isEmpty(status2[0])) {
                                        switch (status2[0]) {
                                            case "r":
                                                status2[0] = "cold";
                                                break;
                                            case "h":
                                                status2[0] = "hot";
                                                break;
                                            case "a":
                                                status2[0] = "auto";
                                                break;
                                            case "d":
                                                status2[0] = "dry";
                                                break;
                                            case "w":
                                                status2[0] = "wind";
                                                break;
                                        }
                                    }

                                    if (!TextUtils.isEmpty(status2[1])) {
                                        switch (status2[1]) {
                                            case "s0":
                                                status2[1] = "0";
                                                break;
                                            case "s1":
                                                status2[1] = "1";
                                                break;
                                            case "s2":
                                                status2[1] = "2";
                                                break;
                                            case "s3":
                                                status2[1] = "3";
                                                break;
                                        }
                                    }

                                    if (!TextUtils.isEmpty(status2[3])) {
                                        switch (status2[3]) {
                                            case "u1":
                                                status2[3] = "verticalOn";
                                                break;
                                            case "u0":
                                                status2[3] = "verticalOff";
                                                break;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(status2[4])) {
                                        switch (status2[4]) {
                                            case "l1":
                                                status2[4] = "horizontalOn";
                                                break;
                                            case "l0":
                                                status2[4] = "horizontalOff";
                                                break;
                                        }
                                    }


                                    AirStatus s = new AirStatus();
                                    s.setOpen(power);
                                    s.setStatus(status2);
                                    Yaokan.instance().onBBC(MsgType.CtrlStatus, new YkMessage(0, "", s), sdkListener);
                                }
                            }
                        }
                    }
                } else if (message.contains("{") && message.contains("MPE_BIND_RESULT")) {
                    MpeBindResult result = gson.fromJson(message, MpeBindResult.class);
                    Yaokan.instance().onBBC(MsgType.MpeBindResult, new YkMessage(0, "", result), sdkListener);
                } else if (message.contains("{") && message.contains("MPE_STATUS_REPORT")) {
                    MpeStatusReport result = gson.fromJson(message, MpeStatusReport.class);
                    Yaokan.instance().onBBC(MsgType.MpeStatusReport, new YkMessage(0, "", result), sdkListener);
                } else if (message.contains("{") && message.contains("powerCon")) {
                    // The parsed AirPower is tagged with the sender and only stored through
                    // DBUtils; no event is sent for it.
                    AirPower airPower = gson.fromJson(message, AirPower.class);
                    airPower.setMac(from);
                    DBUtils.saveAirPower(airPower);
                } else if (message.contains("{") && message.contains("otaversion")) {
                    CheckVersionResult result = gson.fromJson(message, CheckVersionResult.class);
                    // Only this exact failure text sends getOtaVersionFail and returns early. Any
                    // other otaversion value, including a null result, is sent as otaVersion.
                    if (result != null && "get ota version fail".equals(result.getOtaversion())) {
                        //请求失败
                        Yaokan.instance().onBBC(MsgType.getOtaVersionFail, new YkMessage(0, new Gson().toJson(result), result, from), null);
                        return;
                    }
                    Yaokan.instance().onBBC(MsgType.otaVersion, new YkMessage(0, new Gson().toJson(result), result, from), null);
                } else if (message.contains("{") && message.contains("zhuce data ok")) {

                } else if (message.contains("{") && message.contains("zhuce data error")) {
                    // The failed register result carries HARD_REGISTER_ERROR both as its errcode
                    // and as the YkMessage code, and the literal text "HARD_REGISTER_ERROR" in
                    // place of a MAC.
                    SmartConfigResult result = new SmartConfigResult();
                    result.setErrcode(ErrorCode.HARD_REGISTER_ERROR);
                    result.setMac("HARD_REGISTER_ERROR");
                    result.setResult(false);
                    Yaokan.instance().onBBC(MsgType.SmartConfigResult, new YkMessage(ErrorCode.HARD_REGISTER_ERROR, new Gson().toJson(result), result), sdkListener);
                } else if (message.contains("\"type\":\"IR\"") || message.contains("\"type\":\"433\"") || message.contains("\"type\":\"315\"") || message.contains("\"type\":\"OTHER\"")) {//学习回调
                    AppleStudyResult studyResult = new Gson().fromJson(message, AppleStudyResult.class);

                    String dataString = studyResult != null ? studyResult.getData() : null;
                    // Every failure below sends StudyError with its own negative code. The codes
                    // are: -1 no result or data, -2 empty decoded data, -3 empty key, -4 no
                    // remoteCtrl, -5 exception during upload, -6 upload returned no data.
                    if (studyResult != null && !TextUtils.isEmpty(dataString)) {
                        String encode = "";
                        String fun_code = "";

                        // For OTHER, encode and fun_code are fixed, and the whole data string is
                        // decoded and rebuilt with a protocol prefix and a length byte.
                        if ("OTHER".equals(studyResult.getType())) {//四格式
                            encode = "02";
                            fun_code = "10";

                            String decoded = new YKTools().decode(5, studyResult.getData()).trim();

                            //去掉末尾的0
                            for (int i = decoded.length(); i > 0; i--) {
                                char last = decoded.charAt(i - 1);
                                if (last != '0') {
                                    decoded = decoded.substring(0, i);
                                    break;
                                }
                            }
                            String s = "";
                            // After trimming, an odd length is padded back to even with one '0' so
                            // the length halves into a whole byte count. Example: "0600ABC0" trims
                            // to "0600ABC", pads to "0600ABC0", loses its "0600" marker to become
                            // "ABC0", and so gets the prefix YLT_PRO plus "02".
                            if (decoded.length() % 2 == 1) {
                                decoded = decoded + "0";
                            }
                            if (decoded.startsWith("0600")) {
                                decoded = decoded.substring(4);
                                // The byte count is written as uppercase hex, padded to two digits
                                // only when it is a single digit. A count of 256 or more therefore
                                // gives three digits.
                                s = Integer.toHexString(decoded.length() / 2).toUpperCase();
                                if (s.length() == 1) {
                                    s = "0" + s;
                                }
                                dataString = Driver.YLT_PRO + s + decoded;
                            } else {
                                s = Integer.toHexString(decoded.length() / 2).toUpperCase();
                                if (s.length() == 1) {
                                    s = "0" + s;
                                }
                                dataString = Driver.YBL_PRO + s + decoded;
                            }
                        } else {

                            // For IR, 433 and 315, the first two characters of data are the encode
                            // code and the rest is decoded separately.
                            encode = dataString.substring(0, 2);
                            // For the RF types, fun_code keeps the raw two-character code while
                            // encode is folded: "03" and "05" become "01", and "04" and "06"
                            // become "02". Any other code stays as it is.
                            if ("315".equals(studyResult.getType()) || "433".equals(studyResult.getType())) {
                                fun_code = encode;
                                if ("03".equals(encode) || "05".equals(encode)) {
                                    encode = "01";
                                } else if ("04".equals(encode) || "06".equals(encode)) {
                                    encode = "02";
                                }
                                // A remote with bid 3168 replaces fun_code with a four-character
                                // code chosen by the folded encode: "1608" for "01", and "1708"
                                // for anything else.
                                if (remoteCtrl != null && remoteCtrl.getBid() == 3168) {//bid 3168 使用单独的区分码
                                    if ("01".equals(encode)) {
                                        fun_code = "1608";
                                    } else {
                                        fun_code = "1708";
                                    }
                                }
                            }
                            if ("IR".equals(studyResult.getType())) {
                                fun_code = encode;
                            }
                            dataString = studyResult.getData().substring(2);
                            dataString = new YKTools().decode(5, dataString);
                        }
                        if (!TextUtils.isEmpty(dataString)) {
                            dataString = dataString.trim();

                            if (remoteCtrl != null) {
                                if (!TextUtils.isEmpty(key)) {

                                    // Any exception from here on, such as Integer.valueOf failing
                                    // on a non-numeric encode, is caught and reported as
                                    // StudyError -5.
                                    try {
                                        // The payload nests {key, encode as an integer, src} under
                                        // the key name. For example, encode "02" is stored as 2.
                                        // The JSON is Base64-encoded with line breaks removed
                                        // before upload.
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("key", key);
                                        jsonObject.put("encode", Integer.valueOf(encode));
                                        jsonObject.put("src", new YKTools().encode(6, dataString));

                                        JSONObject jsonObject2 = new JSONObject();
                                        jsonObject2.put(key, jsonObject);

                                        // A sender still 16 characters long after the earlier
                                        // mapping gets a second lookup through getWanDevices, and
                                        // is replaced only if that device has a MAC.
                                        if (from.length() == 16 && WANManager.instanceWANManager() != null) {
                                            YkDevice device = WANManager.instanceWANManager().getWanDevices(from);
                                            if (device != null && !TextUtils.isEmpty(device.getMac())) {
                                                from = device.getMac();
                                            }
                                        }
                                        // The upload is called inline, so parseMsg waits for its
                                        // result before any event is sent.
                                        BaseR<StudyResult> r = irInterface.uploadLearnRemote(from, remoteCtrl, Base64.encodeToString(jsonObject2.toString().getBytes(), Base64.DEFAULT).replaceAll("\n", ""), fun_code);

                                        if (r != null && r.getData() != null) {
                                            // The remote's rid is replaced and saved only when
                                            // fun_code is neither "01" nor "02"; studyId is always
                                            // updated.
                                            if (!"01".equals(fun_code) && !"02".equals(fun_code)) {
                                                remoteCtrl.setRid(r.getData().getId());
                                                remoteCtrl.update(remoteCtrl.getId());
                                            }

                                            remoteCtrl.setStudyId(r.getData().getId());

                                            // After a successful upload, these run in order: local
                                            // DB update, cache update published over WAN when
                                            // there is a WAN manager, success event, and finally
                                            // removal of any reverse-key record for this key.
                                            DBUtils.updateRcRid(remoteCtrl.getUuid(), r.getData().getId());//学习成功更新rc里面的id

                                            if (WANManager.instanceWANManager() != null) {
                                                WANManager.instanceWANManager().publishMessage("cache/update", new Gson().toJson(new UpdateKeyMsg(r.getData().getId(), key)));
                                            }

                                            Yaokan.instance().onBBC(MsgType.StudySuccess, new YkMessage(0, key, remoteCtrl, from), null);

                                            if (DBUtils.isContainR(remoteCtrl.getUuid(), key)) {
                                                DBUtils.deleteReverseKey(remoteCtrl.getUuid(), key);
                                            }
                                        } else {
                                            DBUtils.saveCrashLog("Study", from + " " + jsonObject2.toString() + " " + fun_code);
                                            Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-6, "upload fail", null, from), null);
                                        }

                                    } catch (Exception e) {
                                        Logger.e(e.getMessage());
                                        DBUtils.saveCrashLog("Study", e.getMessage());
                                        Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-5, e.getMessage(), null, from), null);
                                    }
                                    // Cleared after every upload attempt, whether it succeeded or
                                    // not, so the next learning result needs a fresh
                                    // setRemoteCtrl. The -3 and -4 paths leave remoteCtrl as it
                                    // was.
                                    remoteCtrl = null;
                                } else {
                                    Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-3, "key is empty", null, from), null);
                                }
                            } else {
                                Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-4, "RemoteCtrl is null", null, from), null);
                            }

                        } else {
                            Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-2, "decode error", null, from), null);
                        }

                    } else {
                        Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-1, "study result is null", null, from), null);
                    }


                } else if (message.contains("{") && message.contains("download")) {
                    //设备ota升级
                    DownloadResult downloadResult = new Gson().fromJson(message, DownloadResult.class);
                    // The download text is matched in this order: start, then sucess, then fail,
                    // then progress. Start and fail report "0%", sucess reports "100%", and
                    // progress passes its value through.
                    if (downloadResult != null && !TextUtils.isEmpty(downloadResult.getDownload())) {
                        if (downloadResult.getDownload().contains("start")) {
                            Yaokan.instance().onBBC(MsgType.UpdateStart, new YkMessage(0, "download start", new ProgressResult(from, "0%"), from), null);
                        } else if (downloadResult.getDownload().contains("sucess")) {
                            Yaokan.instance().onBBC(MsgType.UpdateSuc, new YkMessage(0, "download suc", new ProgressResult(from, "100%"), from), null);
                        } else if (downloadResult.getDownload().contains("fail")) {
                            Yaokan.instance().onBBC(MsgType.UpdateFail, new YkMessage(0, "download fail", new ProgressResult(from, "0%"), from), null);
                        } else if (downloadResult.getDownload().contains("progress")) {
                            String pro = downloadResult.getDownload();
                            if (!TextUtils.isEmpty(pro)) {
                                // Progress is expected as "label:value". Only a split into exactly
                                // two parts sends an event, and it carries the part after the
                                // colon.
                                String pros[] = pro.split(":");
                                if (pros != null && pros.length == 2) {
                                    Yaokan.instance().onBBC(MsgType.UpdateProgress, new YkMessage(0, "download progress", new ProgressResult(from, pros[1]), from), null);
                                }

                            }
                        }
                    }
                } else if (message.contains("\"type\":\"updata\"")) {
                    RoomResult result = new Gson().fromJson(message, RoomResult.class);
                    Yaokan.instance().onBBC(MsgType.RoomUpdate, new YkMessage(0, "", result, from), null);
                } else if (!message.contains("{")) {
                    String s = new YKTools().decode(5, message).trim();
                    if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s)) {
                        if (s.contains("mac") && (s.contains("ip") && s.contains("signal"))) {
                            Logger.e(s);
                            HardInfo info = new Gson().fromJson(s, HardInfo.class);
                            Yaokan.instance().onBBC(MsgType.DeviceInfo, new YkMessage(0, new Gson().toJson(info), info, from), null);
                        }
                    }
                }
            } else {
                Contants.lastTime = now;
                Logger.e(Tag, "return :" + message);
            }
        }
    }

    public void setSdkListener(YaokanSDKListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    /**
     * Sends a DeviceInfo event built from an empty HardInfo, without going through parseMsg.
     */
    public void t() {
        HardInfo info = new HardInfo();
        Yaokan.instance().onBBC(MsgType.DeviceInfo, new YkMessage(0, new Gson().toJson(info)), null);
    }

    /**
     * Only a device going offline is reported, and even then only if the WAN manager no longer
     * knows it by its did. A LAN device coming online sends nothing from here.
     */
    public void notify(LanDevice lanDevice, boolean online) {
        YkDevice ykDevice = lanDevice.transToDevice();
        //状态改变
        if (!online) {
            YkDevice ykDeviceWan = WANManager.instanceWANManager(ctx, Yaokan.instance().getMUrl()).getWanDevices(lanDevice.getDid());
            if (ykDeviceWan != null) {
                return;
            }
            Yaokan.instance().onBBC(MsgType.DeviceOffline, new YkMessage(0, "", ykDevice), null);
        }
    }

    /**
     * When a device comes online with the MAC that Yaokan is currently configuring, the matching
     * config result is sent first. That is a SoftAp result if AP config is active, otherwise a
     * SmartConfig result that also stores the device. The running config is then stopped and the
     * config MAC cleared so it cannot fire twice. DeviceOnline or DeviceOffline is sent in every
     * case.
     */
    public void notify(YkDevice ykDevice, boolean online) {
        if (online) {
            //配网状态
            if (null != Yaokan.instance() && !TextUtils.isEmpty(Yaokan.instance().getConfigMac()) && Yaokan.instance().getConfigMac().equals(ykDevice.getMac())) {
                Log.e("YKK", "配网成功回调4");
                if (Yaokan.instance().isApConfig()) {
                    SoftApConfigResult result = new SoftApConfigResult();
                    result.setResult(true);
                    result.setDid(Yaokan.instance().getConfigDid());
                    result.setMac(Yaokan.instance().getConfigMac());
                    result.setMsg(ctx.getResources().getString(R.string.config_suc));
                    Yaokan.instance().onBBC(MsgType.SoftApConfigResult, new YkMessage(0, new Gson().toJson(result), result), null);
                    Yaokan.instance().stopSoftApConfig();
                } else {
                    SmartConfigResult result = new SmartConfigResult();
                    result.setErrcode(0);
                    result.setMac(ykDevice.getMac());
                    result.setDid(ykDevice.getDid());
                    result.setResult(true);
                    Yaokan.instance().inputYkDeviceToDB(ykDevice);
                    Yaokan.instance().onBBC(MsgType.SmartConfigResult, new YkMessage(0, new Gson().toJson(result), result), null);
                    Yaokan.instance().stopSmartConfig();
                }
                Yaokan.instance().setConfigMac("", "");
            }
        }
        Yaokan.instance().onBBC(online ? MsgType.DeviceOnline : MsgType.DeviceOffline, new YkMessage(0, "", ykDevice), null);
    }
}
