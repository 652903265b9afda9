/*
 * Holds only zfx_order_id, kept as a String exactly as received and null until set.
 */
package com.zalmeto.zfxp.entity;

public class SubmitOrderEntity {

    private String zfx_order_id;

    public String getZfx_order_id() {
        return zfx_order_id;
    }

    public void setZfx_order_id(String zfx_order_id) {
        this.zfx_order_id = zfx_order_id;
    }
}
