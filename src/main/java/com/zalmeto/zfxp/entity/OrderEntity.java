package com.zalmeto.zfxp.entity;

/**
 * One row of an order list: order id and number, status as both a code and a display name,
 * customer name and mobile, add time, order money, and the service with its price. All values are
 * strings with getters only; order_money and service_price are text, so parse them before any sum
 * or comparison.
 */
public class OrderEntity {

    private String order_id;
    private String order_sn;
    private String order_status;
    private String order_status_name;
    private String name;
    private String mobile;
    private String add_time;
    private String order_money;
    private String service_name;
    private String service_price;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_status_name() {
        return order_status_name;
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

    public String getOrder_money() {
        return order_money;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_price() {
        return service_price;
    }
}
