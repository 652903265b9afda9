package com.zalmeto.zfxp.entity;

/**
 * A worker type chip: the type key and its label.
 */
public class WorkerTypeEntity {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
