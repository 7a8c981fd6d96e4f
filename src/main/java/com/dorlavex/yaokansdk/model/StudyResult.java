package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * Id under which the cloud keeps a learnt remote.
 */
public class StudyResult {
    /**
     * Null when the cloud answer carries no id.
     */
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
