package com.zalmeto.zfxp.entity;

import java.util.List;

/**
 * Detail of one order: status code and label, client name, mobile and address, add time, service
 * name, the client's message and picture URLs. Its fields use client_ names where
 * OrderDetailEntity uses name and mobile, so the two need separate bindings.
 */
public class SendDetailEntity {

    private String order_status;
    private String status_label;
    private String client_name;
    private String client_mobile;
    private String address;
    private String add_time;
    private String service_name;
    private String client_message;
    private List<String> client_pics;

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

    public String getAddress() {
        return address;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getService_name() {
        return service_name;
    }

    public String getClient_message() {
        return client_message;
    }

    public List<String> getClient_pics() {
        return client_pics;
    }
}
