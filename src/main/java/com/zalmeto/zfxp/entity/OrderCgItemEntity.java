/*
 * Getter-only row with order id and order number, customer name, mobile and add time; order_id and
 * order_sn are separate fields, so pass whichever one a request expects.
 */
package com.zalmeto.zfxp.entity;

/**
 * A booked order that has a saved draft.
 */
public class OrderCgItemEntity {

    private String order_id;
    private String order_sn;
    private String name;
    private String mobile;
    private String add_time;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAdd_time() {
        return add_time;
    }
}
