package com.zalmeto.zfxp.entity;

/**
 * A list row: shop order id and number, status code and label, client name and mobile, add time
 * and service name. Its ids carry a shop_ prefix, unlike OrderEntity's order_id and order_sn, so
 * code shared by both must read the matching getter.
 */
public class SendEntity {

    private String shop_order_id;
    private String shop_order_sn;
    private String order_status;
    private String status_label;
    private String client_name;
    private String client_mobile;
    private String add_time;
    private String service_name;

    public String getShop_order_id() {
        return shop_order_id;
    }

    public String getShop_order_sn() {
        return shop_order_sn;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getStatus_label() {
        return status_label;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getClient_mobile() {
        return client_mobile;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getService_name() {
        return service_name;
    }
}
