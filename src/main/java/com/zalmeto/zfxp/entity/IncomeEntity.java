/*
 * One income record holding its add time, amount, mat_amount, payment, use status and user note,
 * all as strings; the class only has getters, so nothing here assigns the fields and each stays
 * null unless set reflectively.
 */
package com.zalmeto.zfxp.entity;

public class IncomeEntity {

    private String add_time;
    private String amount;
    private String mat_amount;
    private String payment;
    private String use_status;
    private String user_note;

    public String getAdd_time() {
        return add_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getMat_amount() {
        return mat_amount;
    }

    public String getPayment() {
        return payment;
    }

    public String getUse_status() {
        return use_status;
    }

    public String getUser_note() {
        return user_note;
    }
}
