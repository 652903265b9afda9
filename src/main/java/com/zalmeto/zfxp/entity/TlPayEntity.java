package com.zalmeto.zfxp.entity;

/**
 * Holds a pay id and its order number, both as strings.
 */
public class TlPayEntity {

    private String pay_id;
    private String order_sn;

    public String getPay_id() {
        return pay_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }
}
