package com.zalmeto.zfxp.entity;

/**
 * Shop profile as read back: company name, contact, company phone, company date, address, mobile
 * phone, shop type, licence, both identity card sides and logo thumbnail. It shares many fields
 * with UploadInfoEntity but under other names, such as company_phone against contact_phone and
 * company_tentactr against contact_user, so copying between them needs explicit mapping.
 */
public class UserInfoEntity {

    private String company_name;
    /**
     * Spelled tentactr by the server: the manager or contact name.
     */
    private String company_tentactr;
    private String company_phone;
    private String company_date;
    private String address;
    private String mobile_phone;
    private String shop_type;
    private String license;
    private String idcard_before;
    private String idcard_after;
    private String logo_thumb;

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_tentactr() {
        return company_tentactr;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getCompany_date() {
        return company_date;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getShop_type() {
        return shop_type;
    }

    public String getLicense() {
        return license;
    }

    public String getIdcard_before() {
        return idcard_before;
    }

    public String getIdcard_after() {
        return idcard_after;
    }

    public String getLogo_thumb() {
        return logo_thumb;
    }
}
