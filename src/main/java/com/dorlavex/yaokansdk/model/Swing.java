package com.dorlavex.yaokansdk.model;

/**
 * Swing direction of an air conditioner: vertical or horizontal.
 */
public enum Swing {
    /**
     * Two directions only; no value stands for both at once.
     */
    Ver, Hor
}
