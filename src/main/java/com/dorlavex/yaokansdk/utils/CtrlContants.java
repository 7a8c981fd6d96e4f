/*
 * Holds one mutable public static int, INDEX, which starts at zero.
 */
package com.dorlavex.yaokansdk.utils;

public class CtrlContants {
    public static int INDEX = 0x00;
}
