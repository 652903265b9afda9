package com.zalmeto.zfxp.entity;

/**
 * Response envelope {errcode, errmsg, data}. data is the object given by T.
 */
public class Result<T> {

    private int errcode;
    private String errmsg;
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
