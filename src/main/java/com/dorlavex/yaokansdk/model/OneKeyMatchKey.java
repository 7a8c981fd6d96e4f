/*
 * Extends BaseResult with one string field, next_cmp_key, and its getter and setter.
 */
package com.dorlavex.yaokansdk.model;

/**
 * 描述：一键匹配下个按键获取
 */
public class OneKeyMatchKey extends BaseResult {

    private String next_cmp_key;

    public String getNext_cmp_key() {
        return next_cmp_key;
    }

    public void setNext_cmp_key(String next_cmp_key) {
        this.next_cmp_key = next_cmp_key;
    }
}
