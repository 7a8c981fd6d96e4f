/*
 * Lists the two model forms: JSON and LIST.
 */
package com.dorlavex.yaokansdk.model;

public enum ModelType {
    JSON,
    LIST
}
