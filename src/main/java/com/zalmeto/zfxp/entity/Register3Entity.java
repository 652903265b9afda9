package com.zalmeto.zfxp.entity;

/**
 * Holds a single shop id string from a registration step.
 */
public class Register3Entity {

    private String shop_id;

    public String getShop_id() {
        return shop_id;
    }
}
