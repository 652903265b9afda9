package com.zalmeto.zfxp.entity;

import java.util.List;

/**
 * Response envelope {errcode, errmsg, data} whose data is an array of T.
 */
public class ArrayResult<T> {

    private int errcode;
    private String errmsg;
    private List<T> data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<T> getData() {
        return data;
    }
}
