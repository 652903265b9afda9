package com.zalmeto.zfxp.entity;

import java.util.List;

/**
 * One page of a list response. service_times and done_rate come only with the worker order list.
 */
public class ListResult<T> {

    private List<T> list;
    /**
     * Tells whether another page exists. The getter is named isIsnext because the field name
     * already starts with "is".
     */
    private boolean isnext;
    private String total;
    private String service_times;
    private String done_rate;

    public List<T> getList() {
        return list;
    }

    public boolean isIsnext() {
        return isnext;
    }

    public String getTotal() {
        return total;
    }

    public String getService_times() {
        return service_times;
    }

    public String getDone_rate() {
        return done_rate;
    }
}
