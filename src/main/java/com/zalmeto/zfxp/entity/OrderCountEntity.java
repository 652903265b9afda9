package com.zalmeto.zfxp.entity;

/**
 * Pairs an order status code with its display name and a count, all kept as text.
 */
public class OrderCountEntity {

    private String status_code;
    private String status_name;
    private String count;

    public String getStatus_code() {
        return status_code;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getCount() {
        return count;
    }
}
