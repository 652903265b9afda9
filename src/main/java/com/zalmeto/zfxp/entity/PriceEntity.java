/*
 * Holds an order's price figures. total_fee, discount_fee, manager_price and order_money are
 * floats, so they are ready for arithmetic but carry binary rounding; for example, 0.1f is stored
 * as about 0.100000001. manager_rate, return_manager_rate and return_manager_price stay strings
 * exactly as received. Nothing here computes one value from another or checks that they agree.
 * Unset floats read 0.0 and unset strings read null.
 */
package com.zalmeto.zfxp.entity;

public class PriceEntity {

    private float total_fee;
    private float discount_fee;
    private float manager_price;
    private String manager_rate;
    private String return_manager_rate;
    private float order_money;
    /**
     * A String, unlike manager_price, so it must be parsed before it can be combined with the
     * float fields.
     */
    private String return_manager_price;

    public String getReturn_manager_price() {
        return return_manager_price;
    }

    public void setReturn_manager_price(String return_manager_price) {
        this.return_manager_price = return_manager_price;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public float getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(float discount_fee) {
        this.discount_fee = discount_fee;
    }

    public float getManager_price() {
        return manager_price;
    }

    public void setManager_price(float manager_price) {
        this.manager_price = manager_price;
    }

    public String getManager_rate() {
        return manager_rate;
    }

    public void setManager_rate(String manager_rate) {
        this.manager_rate = manager_rate;
    }

    public String getReturn_manager_rate() {
        return return_manager_rate;
    }

    public void setReturn_manager_rate(String return_manager_rate) {
        this.return_manager_rate = return_manager_rate;
    }

    public float getOrder_money() {
        return order_money;
    }

    public void setOrder_money(float order_money) {
        this.order_money = order_money;
    }
}
