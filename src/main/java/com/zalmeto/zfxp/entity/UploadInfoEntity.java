/*
 * It is filled field by field through setters and sent as one object, so any field left unset
 * stays null. Province, city and area are plain strings, while SelectAddressEntity holds both an
 * id and a name per level, so the caller decides which of the two to copy in. All values, phone
 * numbers included, are stored without checks, so validate input before setting it.
 */
package com.zalmeto.zfxp.entity;

/**
 * The shop registration form, built locally and sent by shop.register.
 */
public class UploadInfoEntity {

    /**
     * Identifies the registering user; set it before sending, as nothing here gives it a default.
     */
    private String user_id;
    private String company_name;
    private String company_date;
    private String contact_user;
    private String contact_phone;
    /**
     * Province, city and area are three independent strings; changing one does not reset the
     * others.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * shop_type is free text here; the class does not restrict its values.
     */
    private String shop_type;
    /**
     * The licence and both identity card sides are single strings each, set one by one like the
     * text fields.
     */
    private String license;
    private String idcard_before;
    private String idcard_after;
    private String service;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_date() {
        return company_date;
    }

    public String getContact_user() {
        return contact_user;
    }

    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getIdcard_before() {
        return idcard_before;
    }

    public void setIdcard_before(String idcard_before) {
        this.idcard_before = idcard_before;
    }

    public String getIdcard_after() {
        return idcard_after;
    }

    public void setIdcard_after(String idcard_after) {
        this.idcard_after = idcard_after;
    }

    public String getService() {
        return service;
    }
}
