package com.dorlavex.yaokansdk.model;

/**
 * An air conditioner command from the app: mode (cold, hot, auto, dry, wind), speed (0-3), temperature,
 * verticalOn/Off and horizontalOn/Off.
 */
public class AirOrder {
    private String mode;
    private String speed;
    private String temp;
    private String ver;
    private String hor;

    /**
     * All values are the strings sent, for example speed "1" and temp "26"; nothing is checked
     * here.
     */
    public AirOrder(String mode, String speed, String temp, String ver, String hor) {
        this.mode = mode;
        this.speed = speed;
        this.temp = temp;
        this.ver = ver;
        this.hor = hor;
    }

    public String getMode() {
        return mode;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTemp() {
        return temp;
    }

    public String getVer() {
        return ver;
    }

    public String getHor() {
        return hor;
    }
}
