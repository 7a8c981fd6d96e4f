/*
 * Stores a record that ties a device mac to a power value and a consumption value. Extending
 * LitePalSupport gives instances that base class's database operations, while this class itself
 * only holds the four fields.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

public class AirPower extends LitePalSupport {
    private int id;
    private double powerCon; //    功耗
    private int power; //    功率
    private String mac;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getPowerCon() {
        return powerCon;
    }

    public void setPowerCon(double powerCon) {
        this.powerCon = powerCon;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
