package com.zalmeto.zfxp.entity;

/**
 * Getter-only record of a booked order: customer name, order number, uc_id and user id, all
 * strings that may be null.
 */
public class OrderBookEntity {

    private String name;
    private String order_sn;
    private String uc_id;
    private String user_id;

    public String getName() {
        return name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getUc_id() {
        return uc_id;
    }

    public String getUser_id() {
        return user_id;
    }
}
