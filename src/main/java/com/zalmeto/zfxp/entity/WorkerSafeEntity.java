package com.zalmeto.zfxp.entity;

/**
 * One order-linked record: order id and number, two separate status strings, order_status and
 * status, a picc_number, real name, mobile, address, start and end dates, created time and order
 * money. Only getters exist and every value is a string, so dates and money need parsing before
 * any comparison or sum.
 */
public class WorkerSafeEntity {

    private String order_id;
    private String order_sn;
    private String order_status;
    private String status;
    private String picc_number;
    private String real_name;
    private String mobile;
    private String address;
    private String start_date;
    private String end_date;
    private String created_time;
    private String order_money;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getStatus() {
        return status;
    }

    public String getPicc_number() {
        return picc_number;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getOrder_money() {
        return order_money;
    }
}
