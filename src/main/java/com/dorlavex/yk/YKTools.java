/*
 * Loads a native library when the class initializes and exposes native methods that take pulse
 * arrays or strings.
 */
package com.dorlavex.yk;

public class YKTools {

    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError and the class fails to
        // initialize.
        System.loadLibrary("yaokan");
    }

    public native String getCode(int[] pulseData);

    public native byte[] getBCode(int[] pulseData);

    public native String encode(int funcode,String code);

    /**
     * Synchronized on the instance, so decode calls on one object never overlap.
     */
    public synchronized native String decode(int type,String code);

    public native String decode2(String code);
}
