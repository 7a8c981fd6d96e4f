/*
 * Always throws: throwException("x") raises IllegalStateException with message "XAndroidSocket :
 * x".
 */
package com.dorlavex.yaokansdk.sk.utils;

public class ExceptionUtils {
    private static final String TAG = "XAndroidSocket";

    public static void throwException(String message) {
        throw new IllegalStateException(TAG + " : " + message);
    }
}
