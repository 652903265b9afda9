/*
 * Full detail of one order: customer name, mobile and address, add time, the service's name, type,
 * price and unit, order status, the client's message and picture URLs, the action list, and cancel
 * time and type. Every value is a string or a list with getters only, so a list can be null rather
 * than empty and callers should check before iterating.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

public class OrderDetailEntity {

    private String name;
    private String mobile;
    private String address;
    private String add_time;
    private String service_name;
    private String service_type;
    private String service_price;
    private String unit;
    private String order_status;
    private String client_message;
    /**
     * Client picture URLs; may be null, since nothing here initialises the list.
     */
    private List<String> client_pics;
    private List<ActionsEntity> actions;
    private String cancel_time;
    private String canceltype;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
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

    public String getService_price() {
        return service_price;
    }

    public String getUnit() {
        return unit;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getClient_message() {
        return client_message;
    }

    public List<String> getClient_pics() {
        return client_pics;
    }

    public List<ActionsEntity> getActions() {
        return actions;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public String getCanceltype() {
        return canceltype;
    }
}
