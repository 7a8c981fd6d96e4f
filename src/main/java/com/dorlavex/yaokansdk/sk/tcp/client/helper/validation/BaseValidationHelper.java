/*
 * Accepts every byte array without looking at it, null included.
 */
package com.dorlavex.yaokansdk.sk.tcp.client.helper.validation;

public class BaseValidationHelper implements AbsValidationHelper {
    @Override
    public boolean execute(byte[] content) {
        return true;
    }
}
