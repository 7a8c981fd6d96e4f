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

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getHor() {
        return hor;
    }

    public void setHor(String hor) {
        this.hor = hor;
    }
}
