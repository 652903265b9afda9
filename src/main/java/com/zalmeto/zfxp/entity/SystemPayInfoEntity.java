package com.zalmeto.zfxp.entity;

/**
 * Bank details for a transfer: bank name, account number and account holder, all strings with
 * getters only.
 */
public class SystemPayInfoEntity {

    private String bank_name;
    private String bank_account;
    private String bank_user;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_account() {
        return bank_account;
    }

    public String getBank_user() {
        return bank_user;
    }
}
