/*
 * Lists the list levels: Non, Province, City and Provider.
 */
package com.dorlavex.yaokansdk.model;

public enum ListType {
    Non,
    Province,
    City,
    Provider
}
