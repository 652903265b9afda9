/*
 * Holds a custom goods row with getters only: id, name, base price, memo, material, sort order,
 * unit, status and the created and modified times.
 */
package com.zalmeto.zfxp.entity;

/**
 * A custom goods row; GoodsFragment copies it into a GoodsEntity.
 */
public class CusGoodsEntity {

    /**
     * GoodsEntity has a field with the same name, custom_goods_id, to receive this id.
     */
    private String custom_goods_id;
    private String goods_name;
    /**
     * A double, the same type as GoodsEntity's bas_price, so it can be copied across without
     * conversion.
     */
    private double bas_price;
    private String goods_memo;
    private String material;
    private String sort_order;
    private String unit;
    private String status;
    private String created_time;
    private String modified_time;

    public String getCustom_goods_id() {
        return custom_goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public double getBas_price() {
        return bas_price;
    }

    public String getGoods_memo() {
        return goods_memo;
    }

    public String getMaterial() {
        return material;
    }

    public String getSort_order() {
        return sort_order;
    }

    public String getUnit() {
        return unit;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getModified_time() {
        return modified_time;
    }
}
