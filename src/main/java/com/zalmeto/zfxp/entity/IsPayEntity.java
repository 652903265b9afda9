/*
 * Holds a single int flag, is_pay, which stays 0 until set.
 */
package com.zalmeto.zfxp.entity;

public class IsPayEntity {

    private int is_pay;

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }
}
