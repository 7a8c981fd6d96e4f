/*
 * Declares one method that reads from an input stream and returns a byte array.
 */
package com.dorlavex.yaokansdk.sk.tcp.client.helper.stickpackage;

import java.io.InputStream;

public interface AbsStickPackageHelper {
    public byte[] execute(InputStream in);
}
