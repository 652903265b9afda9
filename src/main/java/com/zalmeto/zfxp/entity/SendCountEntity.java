package com.zalmeto.zfxp.entity;

/**
 * Pairs an order_status with its count, both held as strings.
 */
public class SendCountEntity {

    private String order_status;
    private String count;

    public String getOrder_status() {
        return order_status;
    }

    public String getCount() {
        return count;
    }
}
