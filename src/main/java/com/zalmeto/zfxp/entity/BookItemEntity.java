/*
 * Read-only booking row: order id and number, contact name and mobile, time added, and service
 * name and type, all kept as strings and exposed through getters only.
 */
package com.zalmeto.zfxp.entity;

public class BookItemEntity {

    private String order_id;
    private String order_sn;
    private String name;
    private String mobile;
    private String add_time;
    private String service_name;
    private String service_type;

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

    public String getService_name() {
        return service_name;
    }

    public String getService_type() {
        return service_type;
    }
}
