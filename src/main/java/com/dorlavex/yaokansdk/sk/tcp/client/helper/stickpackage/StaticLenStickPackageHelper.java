/*
 * Reads one fixed-size block of stackLen bytes from a stream, returning null at end of stream or
 * on an IOException.
 */
package com.dorlavex.yaokansdk.sk.tcp.client.helper.stickpackage;

import java.io.IOException;
import java.io.InputStream;

public class StaticLenStickPackageHelper implements AbsStickPackageHelper {
    private int stackLen = 32;

    @Override
    public byte[] execute(InputStream in) {
        int count = 0;
        int len = -1;
        byte temp;
        byte[] result = new byte[stackLen];

        try {
            // The stackLen check comes first, so a full block ends the loop without another read
            // and len holds the last byte. A short stream leaves len at -1 and the partial block
            // is dropped. A stackLen of 0 also gives null.
            while (count < stackLen && (len = in.read()) != -1) {
                temp = (byte) len;
                result[count] = temp;
                count += 1;

            }

            if (len != -1) {
                return result;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public StaticLenStickPackageHelper(int stackLen) {
        this.stackLen = stackLen;
    }
}
