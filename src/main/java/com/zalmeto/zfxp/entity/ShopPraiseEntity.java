package com.zalmeto.zfxp.entity;

/**
 * One evaluation row: reviewer name and phone, content, order number, service name and star
 * rating. OrderPraiseEntity extends it without adding fields, so any change here changes that type
 * too.
 */
public class ShopPraiseEntity {

    private String realname;
    private String mobile_phone;
    private String content;
    private String order_sn;
    private String service_name;
    /**
     * Numeric text such as "4" or "4.5".
     */
    private String star;

    public String getRealname() {
        return realname;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getContent() {
        return content;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getService_name() {
        return service_name;
    }

    public String getStar() {
        return star;
    }
}
