/*
 * Holds one entry of an offline recharge list. It has identifiers (log_id, shop_id, admin_id,
 * income_ids), money values (amount, bank_amount), bank_account, times (add_time, pay_time),
 * is_paid, log_type, process_status_name, and the admin and seller notes. Every field is a String
 * kept exactly as received, with no parsing, validation or conversion. Checks such as testing
 * is_paid, or sums of amounts, are left to callers after they convert the values.
 */
package com.zalmeto.zfxp.entity;

public class OffLineRechargeItemEntity {

    private String process_status_name;//操作状态
    private String log_id;
    private String add_time;
    /**
     * Text, not a boolean; its allowed values are not fixed here, so it must be compared as a
     * string.
     */
    private String is_paid;
    /**
     * One String; if it lists several ids, splitting them is left to the caller.
     */
    private String income_ids;
    private String pay_time;
    private String admin_id;
    private String admin_note;
    private String seller_note;
    /**
     * amount and bank_amount are separate strings, and no rule here links one to the other.
     */
    private String amount;
    private String log_type;
    private String bank_account;
    private String bank_amount;
    private String shop_id;


    public String getProcess_status_name() {
        return process_status_name;
    }

    public void setProcess_status_name(String process_status_name) {
        this.process_status_name = process_status_name;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_amount() {
        return bank_amount;
    }

    public void setBank_amount(String bank_amount) {
        this.bank_amount = bank_amount;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public String getSeller_note() {
        return seller_note;
    }

    public void setSeller_note(String seller_note) {
        this.seller_note = seller_note;
    }

    public String getAdmin_note() {
        return admin_note;
    }

    public void setAdmin_note(String admin_note) {
        this.admin_note = admin_note;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public String getIncome_ids() {
        return income_ids;
    }

    public void setIncome_ids(String income_ids) {
        this.income_ids = income_ids;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

}
