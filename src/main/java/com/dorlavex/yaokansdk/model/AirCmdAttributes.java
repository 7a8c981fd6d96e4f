/*
 * Holds air-conditioner command capabilities: two 0/1 flags for independent vertical and
 * horizontal airflow, plus one Mode object for each of the hot, cold, auto, dry and wind modes.
 * The class only stores values through getters and setters. A mode field that is never set stays
 * null, so callers must null-check before reading a mode.
 */
package com.dorlavex.yaokansdk.model;

public class AirCmdAttributes {
    private int verticalIndependent;    //    支持上下独立风（0：不支持， 1：支持）
    private int horizontalIndependent;    //     支持左右独立风（0：不支持， 1：支持）
    private Mode hot;
    private Mode cold;
    private Mode auto;
    private Mode dry;
    private Mode wind;

    public int getVerticalIndependent() {
        return verticalIndependent;
    }

    public void setVerticalIndependent(int verticalIndependent) {
        this.verticalIndependent = verticalIndependent;
    }

    public int getHorizontalIndependent() {
        return horizontalIndependent;
    }

    public void setHorizontalIndependent(int horizontalIndependent) {
        this.horizontalIndependent = horizontalIndependent;
    }

    public Mode getHot() {
        return hot;
    }

    public void setHot(Mode hot) {
        this.hot = hot;
    }

    public Mode getAuto() {
        return auto;
    }

    public void setAuto(Mode auto) {
        this.auto = auto;
    }

    public Mode getDry() {
        return dry;
    }

    public void setDry(Mode dry) {
        this.dry = dry;
    }

    public Mode getWind() {
        return wind;
    }

    public void setWind(Mode wind) {
        this.wind = wind;
    }

    public Mode getCold() {
        return cold;
    }

    public void setCold(Mode cold) {
        this.cold = cold;
    }
}
