/*
 * Read-only form of the place groups that OrderCartListActivity loads through ArrayResult: each
 * group has a place name and its goods rows.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

/**
 * A place of a saved draft with its goods.
 */
public class CgGoodsEntity {

    private String place_name;
    /**
     * Has no initializer, so it is null when the data gives no goods_items.
     */
    private List<GoodsItemsBean> goods_items;

    public String getPlace_name() {
        return place_name;
    }

    public List<GoodsItemsBean> getGoods_items() {
        return goods_items;
    }

    /**
     * Goods row with getters only; unlike CartItemEntity's rows, it has no table id or selection
     * flag.
     */
    public static class GoodsItemsBean {

        private String goods_id;
        private String goods_name;
        /**
         * Quantity is a float but the price is text, so a total needs goods_price parsed first,
         * for example 2.5 × "40" gives 100.
         */
        private float goods_number;
        /**
         * Numeric text.
         */
        private String goods_price;
        private String materials;
        private String memo;
        private String place;
        private String position;
        private String unit;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public float getGoods_number() {
            return goods_number;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getMaterials() {
            return materials;
        }

        public String getMemo() {
            return memo;
        }

        public String getPlace() {
            return place;
        }

        public String getPosition() {
            return position;
        }

        public String getUnit() {
            return unit;
        }
    }
}
