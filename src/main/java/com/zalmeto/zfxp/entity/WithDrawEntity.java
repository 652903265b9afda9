/*
 * Plain mutable record of seventeen String fields, each with a getter and setter and no other
 * logic, so values are stored exactly as given without parsing, validation or defaults. Fields
 * left unset stay null, and the accessors appear in a different order from the field declarations.
 */
package com.zalmeto.zfxp.entity;

public class WithDrawEntity {

    private String log_id;
    private String admin_id;
    private String real_id;
    private String ru_id;
    private String order_id;
    /**
     * amount is text, not a number, so any sum or comparison needs the caller to parse it, e.g.
     * new BigDecimal("10.50"). This class never checks the format.
     */
    private String amount;
    /**
     * is_paid is a String rather than a boolean, so callers test its text value. Nothing here
     * limits which values it may hold.
     */
    private String is_paid;
    private String certificate_img;
    private String deposit_mode;
    private String log_type;
    private String apply_sn;
    private String pay_id;
    /**
     * pay_time and add_time are kept as raw strings; no date parsing, and no ordering between
     * them, is enforced here.
     */
    private String pay_time;
    /**
     * admin_note and seller_note are separate free-text fields; setting one leaves the other
     * unchanged.
     */
    private String admin_note;
    private String seller_note;
    private String add_time;
    /**
     * status_name is stored independently of is_paid, and this class does not keep the two
     * consistent.
     */
    private String status_name;

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getReal_id() {
        return real_id;
    }

    public void setReal_id(String real_id) {
        this.real_id = real_id;
    }

    public String getRu_id() {
        return ru_id;
    }

    public void setRu_id(String ru_id) {
        this.ru_id = ru_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCertificate_img() {
        return certificate_img;
    }

    public void setCertificate_img(String certificate_img) {
        this.certificate_img = certificate_img;
    }

    public String getDeposit_mode() {
        return deposit_mode;
    }

    public void setDeposit_mode(String deposit_mode) {
        this.deposit_mode = deposit_mode;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public String getApply_sn() {
        return apply_sn;
    }

    public void setApply_sn(String apply_sn) {
        this.apply_sn = apply_sn;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getAdmin_note() {
        return admin_note;
    }

    public void setAdmin_note(String admin_note) {
        this.admin_note = admin_note;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getSeller_note() {
        return seller_note;
    }

    public void setSeller_note(String seller_note) {
        this.seller_note = seller_note;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }
}
