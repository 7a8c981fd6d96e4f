/*
 * Builds command strings for one device and publishes them through WANManager.publishDown,
 * addressed to the device id given at construction. Simple commands are sent as bare
 * four-character constants. Payload commands are a two-character head followed by
 * YKTools.encode(5, ...) of a fixed profile string, a caller-supplied code, the app credentials or
 * a Gson-serialized model. Study sessions are opened and closed in pairs: study with stopStudy,
 * and rfStudy with rfStop using the same bid so both pick the same profile. getQueryCode is static
 * and only returns a code without sending it.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.HardDeleteRc;
import com.dorlavex.yaokansdk.model.HardDownloadRc;
import com.dorlavex.yaokansdk.model.HardSendCode;
import com.dorlavex.yk.YKTools;

/**
 * Interface with device
 */
class Driver {
    /**
     * Device id used as the publish target by every send; the single-argument constructor leaves
     * mac null.
     */
    private String did;
    private String mac;

    public Driver(String mac, String did) {
        this.mac = mac;
        this.did = did;
    }

    public Driver(String did) {
        this.did = did;
    }

    static final String CHECK_VERSION = "2101";
    static final String OTA_UPDATE = "2102";
    static final String STUDY_CODE_IR = "1101";
    static final String END_STUDY_CODE_IR = "1100";
    static final String STUDY_CODE_433 = "1201";
    static final String END_STUDY_CODE_433 = "1200";
    static final String INIT = "2002";
    static final String RESET = "2003";
    static final String LIGHT_OPEN = "1901";
    static final String LIGHT_CLOSE = "1900";
    public static final String LIGHT_TEST = "1902";
    static final String VOICE_INFO = "4301";
    static final String VOICE_OTA_UPDATE = "4302";
    static final String DEVICE_INFO = "2301";
    private static String head = "07";
    private static String HEAD_REGISTER = "50";
    private static String HEAD_DOWNLOAD_RC = "51";
    private static String HEAD_SEND_CODE = "52";
    private static String HEAD_READ_RC_STATUS = "53";
    private static String HEAD_DELETE_RC = "54";

    public static final String YK_PRO = "0066EC1D70801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C1FF8211062120F0A9F6C2929C00802531800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1050C00F000230008A183F7F";
    public static final String YBL_PRO = "0066EC1D70801408910202D0AEE0350000F410E2422000814260481B424A961A3FF0631063120B089F6C2929C00401532000B4000001000022080055060000000023A421540006000000000000000060FF00001F1050A117000030008A187F7F";
    public static final String YLT_PRO = "0066EC1D30801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C9DD879102C210F0A1F7D2920E06800532800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1070033F000030008A18FF7F";

    /**
     * Builds an encoded query code without sending it: the prefix is "08" when _type is "23" and
     * "07" otherwise, and a null _type throws NullPointerException in the string switch.
     */
    public static String getQueryCode(int idx, String mac, String _type) {
        String type = "07";
        switch (_type) {
            case "23":
                type = "08";
                break;
            default:
                break;
        }
        // The number after the profile is written as decimal text: idx 1 gives 13 followed by
        // "FFFE0101", and idx 2 gives 19 followed by "FFFE0102"; mac is inserted as given.
        String ori = YK_PRO + String.valueOf(0xd + (idx - 1) * 6) + "FFFE010" + String.valueOf(idx) + "00" + mac + "0401";

        // Carriage returns and line feeds are stripped from the encoder output so the code is one
        // unbroken string.
        String code = type + new YKTools().encode(5, ori).replaceAll("\r", "").replaceAll("\n", "");

        return code;
    }

    /**
     * Check firmware update
     */
    public void checkVersion() {
        send(CHECK_VERSION);
    }

    /**
     * Update firmware
     */
    public void update() {
        send(OTA_UPDATE);
    }

    /**
     * Init device
     */
    public void init() {
        send(INIT);
    }

    /**
     * Reset device
     */
    public void reset() {
        send(RESET);
    }

    public void study() {
        send(STUDY_CODE_IR);
    }

    /**
     * Study rf signal
     */
    public void rfStudy(int bid) {
        // Bid 3175 selects YBL_PRO, and 3145 or 3066 select YLT_PRO; each is sent as "15" plus the
        // encoded profile with suffix "01". Any other bid falls back to the plain STUDY_CODE_433
        // command.
        switch (bid) {
            case 3175:
                send("15" + new YKTools().encode(5, YBL_PRO + "01"));
                break;
            case 3145:
            case 3066:
                send("15" + new YKTools().encode(5, YLT_PRO + "01"));
                break;
            default:
                send(STUDY_CODE_433);
                break;
        }


    }

    /**
     * Sends the same start message as rfStudy but with the profile supplied by the caller; a null
     * or empty code sends the plain STUDY_CODE_433 instead.
     */
    public void rfStudyV2(String code) {
        if (!TextUtils.isEmpty(code)) {
            send("15" + new YKTools().encode(5, code + "01"));
        } else {
            send(STUDY_CODE_433);
        }
    }

    /**
     * Mirrors rfStudy with suffix "00", so it has to be called with the bid that started the
     * session to address the same profile.
     */
    public void rfStop(int bid) {
        switch (bid) {
            case 3175:
                send("15" + new YKTools().encode(5, YBL_PRO + "00"));
                break;
            case 3145:
            case 3066:
                send("15" + new YKTools().encode(5, YLT_PRO + "00"));
                break;
            default:
                send(END_STUDY_CODE_433);
                break;
        }


    }

    public void stopStudy() {
        send(END_STUDY_CODE_IR);
    }

    /**
     * Register app credentials on device
     */
    public void register() {

        // The payload is a query-style pair of the app id and secret constants, encoded and
        // prefixed with HEAD_REGISTER.
        send(HEAD_REGISTER + new YKTools().encode(5, "appId=" + Yaokan.APP_ID + "&appSecret=" + Yaokan.APP_SECRET));
    }

    /**
     * Download remote controller
     */
    public void downCtrl(String code) {
        // Sends the caller's code encoded as-is, while downloadRc builds its payload from a rid
        // and type; both use HEAD_DOWNLOAD_RC.
        send(HEAD_DOWNLOAD_RC + new YKTools().encode(5, code));
    }

    /**
     * Light on or off
     */
    public void light(boolean onOff) {
        send(onOff ? LIGHT_OPEN : LIGHT_CLOSE);
    }

    /**
     * Light test
     */
    public void lightTest() {
        send(LIGHT_TEST);
    }

    /**
     * Single exit for every command; it is package-private, so classes in this package can also
     * push a raw message to this device.
     */
    void send(String msg) {
        WANManager.instanceWANManager().publishDown(did, msg);

    }

    /**
     * Request device info
     */
    public void deviceInfo() {
        send(DEVICE_INFO);
    }

    /**
     * Download remotecontroller database
     */
    public void downloadRc(String rid, String type) {
        String rd = new Gson().toJson(new HardDownloadRc(rid, type));
        send(HEAD_DOWNLOAD_RC + new YKTools().encode(5, rd));
    }

    /**
     * Send key data
     */
    public void sendCode(String rid, int keyId) {
        // The key id is turned into its decimal string before serialization, e.g. 12 becomes "12".
        String rd = new Gson().toJson(new HardSendCode(rid, keyId + ""));
        send(HEAD_SEND_CODE + new YKTools().encode(5, rd));
    }

    /**
     * Delete remotecontroller database
     */
    public void deleteRc(String rid) {
        // The second HardDeleteRc field is always "01" here.
        String rd = new Gson().toJson(new HardDeleteRc(rid, "01"));
        send(HEAD_DELETE_RC + new YKTools().encode(5, rd));
    }

    /**
     * Request voice info
     */
    public void voiceInfo() {
        send(VOICE_INFO);
    }

    /**
     * Update voice module
     */
    public void updateVoice() {
        send(VOICE_OTA_UPDATE);
    }

    /**
     * Set voice setting
     */
    public void setVoice(String voice) {
        // Unlike the other payload commands, the voice string is appended raw after "44" with no
        // encoding.
        send("44" + voice);
    }
}
