/*
 * Pairs a remote's rid with its type; nothing in the class changes them after construction, so
 * instances can serve as keys in hash sets and maps.
 */
package com.dorlavex.yaokansdk.model;

import java.util.Objects;

/**
 * A remote the hub holds: its rid and type. Equal when both are equal.
 */
public class CtrlStatus {
    private String rid;
    private int type;

    public CtrlStatus(String rid, int type) {
        this.rid = rid;
        this.type = type;
    }

    public String getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CtrlStatus that = (CtrlStatus) o;
        // Either rid may be null, and Objects.equals counts two nulls as equal, so two statuses
        // with a null rid and the same type match.
        return type == that.type && Objects.equals(rid, that.rid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rid, type);
    }
}
