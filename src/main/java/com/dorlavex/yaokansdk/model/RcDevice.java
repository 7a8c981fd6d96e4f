/*
 * Holds the fields shared by remote descriptions from the cloud, all marked @Expose. They are
 * protected and have no accessors, so only subclasses and this package can reach them.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * Fields shared by the remote controls the cloud describes.
 */
public class RcDevice {
    @Expose
    protected String rid;
    @Expose
    protected String name;
    @Expose
    protected int tId;
    @Expose
    protected String beRmodel;
    @Expose
    protected String rmodel;
    @Expose
    protected String rdesc;
    @Expose
    protected int orderNo;
    @Expose
    protected int zip;
    @Expose
    protected int version;
    @Expose
    protected String codeset;
}
