package com.zalmeto.zfxp.entity;

/**
 * Payment reply split into two nested parts: order carries the pay_id and pay_info carries a QR
 * code string; either part may be null, so check before reading.
 */
public class OrderPayEntity {

    private OrderBean order;
    private PayInfoBean pay_info;

    public OrderBean getOrder() {
        return order;
    }

    public PayInfoBean getPay_info() {
        return pay_info;
    }

    public static class OrderBean {

        private String pay_id;

        public String getPay_id() {
            return pay_id;
        }
    }

    public static class PayInfoBean {

        private String qr_code;

        public String getQr_code() {
            return qr_code;
        }
    }
}
