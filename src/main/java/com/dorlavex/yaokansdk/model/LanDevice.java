/*
 * Describes a device found on the local network and turns it into a YkDevice. setMac strips
 * colons, and getMac also upper-cases, so a mac written with or without colons, in either case,
 * compares equal. transToDevice copies the normalized mac, the did, the version and the type into
 * a new YkDevice that is marked online and on the LAN.
 */
package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;

import java.util.Objects;

/**
 * Device found on the LAN. Equality and hash use the mac as getMac gives it only, so two entries with
 * the same mac count as duplicates in sets.
 */
public class LanDevice   {
    /**
     * Most string fields start as empty strings, but did and version start as null.
     */
    private String mac = "";//- 设备的mac
    private String type = "";//- 设备型号（自由定义）
    private String ip = "";//- 设备的ip
    private String port = "";//- 设备的http服务端口
    private String devicePin = "";//- 绑定码
    private boolean isLan = true;//- 是否是局域网设备
    private String did;
    private boolean isBind;//- 是否第一次上线
    private String version;//- 版本号
    private int i;//- 循环次数（仅供自己使用
    /**
     * Defaults to "0", so transToDevice still copies it unless it was set to empty.
     */
    private String rf = "0";//- 是否是rf设备   1是 0不是
    private String outsideflash = ""; //- 扩展flash是否有损坏  1有 0没有
    private String key_adc = ""; //- 硬件遥控器按键码库包的版本号 与局域网返回一致即可同步码库包

    /**
     * The condition reads as rf not empty OR (type not empty AND type contains "RF"). With the
     * default "0", the first test already passes. If rf was set to "" and type is "RF-1", the
     * YkDevice still gets setRf("").
     */
    public YkDevice transToDevice(){
        YkDevice ykDevice = new YkDevice();
        ykDevice.setOnline(true);
        ykDevice.setMac(getMac());
        ykDevice.setDid(getDid());
        ykDevice.setVersion(getVersion());
        ykDevice.setName(type);
        ykDevice.setLan(true);
        ykDevice.setModel("");
        if(!TextUtils.isEmpty(getRf())||!TextUtils.isEmpty(type)&&type.contains("RF")){
            ykDevice.setRf(getRf());
        }
        return ykDevice;
    }

    public String getRf() {
        return rf;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }

    public String getOutsideflash() {
        return outsideflash;
    }

    public void setOutsideflash(String outsideflash) {
        this.outsideflash = outsideflash;
    }

    public String getKey_adc() {
        return key_adc;
    }

    public void setKey_adc(String key_adc) {
        this.key_adc = key_adc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDevicePin() {
        return devicePin;
    }

    public void setDevicePin(String devicePin) {
        this.devicePin = devicePin;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    /**
     * Removes colons and upper-cases the value; the stored mac is left as it was set.
     */
    public String getMac() {
        // For example, "aa:bb:cc:dd:ee:ff" returns "AABBCCDDEEFF", while null or "" comes back
        // unchanged.
        if(!TextUtils.isEmpty(mac)){
            return mac.replaceAll(":","").toUpperCase();
        }
        return mac;
    }

    /**
     * Removes colons but keeps the case.
     */
    public void setMac(String mac) {
        // So "aa:bb" is stored as "aabb", and only getMac upper-cases it. Null or "" is stored
        // unchanged.
        if(!TextUtils.isEmpty(mac)){
            mac = mac.replaceAll(":","");
        }
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }
    public String getIpAndPort() {
        return ip+":"+port;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isLan() {
        return isLan;
    }

    public void setLan(boolean lan) {
        isLan = lan;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LanDevice lanDevice = (LanDevice) o;
        return Objects.equals(getMac(), lanDevice.getMac());
    }

    @Override
    public int hashCode() {

        return Objects.hash(getMac());
    }

    @Override
    public String toString() {
        // Prints the raw stored mac, not getMac's upper-cased form, and leaves out rf,
        // outsideflash and key_adc.
        return "LanDevice{" +
                "mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", devicePin='" + devicePin + '\'' +
                ", isLan=" + isLan +
                ", did='" + did + '\'' +
                ", isBind=" + isBind +
                ", version='" + version + '\'' +
                ", i=" + i +
                '}';
    }
}
