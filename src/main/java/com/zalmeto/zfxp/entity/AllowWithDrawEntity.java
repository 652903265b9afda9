/*
 * Holds two amounts, amount and mat_amount, as strings exactly as received, with no parsing or
 * arithmetic, so callers convert them before comparing or adding.
 */
package com.zalmeto.zfxp.entity;

public class AllowWithDrawEntity {

    private String amount;
    private String mat_amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMat_amount() {
        return mat_amount;
    }

    public void setMat_amount(String mat_amount) {
        this.mat_amount = mat_amount;
    }
}
