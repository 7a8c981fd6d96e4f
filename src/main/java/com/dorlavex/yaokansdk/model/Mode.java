package com.dorlavex.yaokansdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What one air conditioner mode offers: its fan speeds and temperatures.
 */
public class Mode {
    /**
     * Both lists start empty and are handed out live, so callers add to them directly.
     */
    private List<String> speed = new ArrayList<>();
    private List<String> temperature = new ArrayList<>();

    public List<String> getSpeed() {
        return speed;
    }

    public List<String> getTemperature() {
        return temperature;
    }
}
