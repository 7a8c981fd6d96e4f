/*
 * Declares a single yes-or-no check over a byte array.
 */
package com.dorlavex.yaokansdk.sk.tcp.client.helper.validation;

public interface AbsValidationHelper {

    public boolean execute(byte[] content);

}
