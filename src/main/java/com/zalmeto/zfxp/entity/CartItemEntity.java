/*
 * Groups cart lines under one place name. A caller sets place_name and adds GoodsItemsBean rows to
 * the list returned by getGoods_items. Each row keeps its table id, goods data, quantity, price
 * and a selection flag. It also holds order, place and shop ids that can be set but not read back
 * here.
 */
package com.zalmeto.zfxp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart lines of one place, read from the local cart table.
 */
public class CartItemEntity {

    private String place_name;
    /**
     * Never null, so rows can be added to a new instance.
     */
    private List<GoodsItemsBean> goods_items = new ArrayList<>();

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    /**
     * Returns the live list rather than a copy, so rows a caller adds go straight into this group.
     */
    public List<GoodsItemsBean> getGoods_items() {
        return goods_items;
    }

    /**
     * One cart line; every field has a setter, so a row can be filled column by column.
     */
    public static class GoodsItemsBean {

        /**
         * The _id of the cart table row.
         */
        private String id;
        private String goods_id;
        private String goods_name;
        /**
         * Quantity is a float, so a fractional amount such as 2.5 is kept; the price is a double.
         */
        private float goods_num;
        private double goods_price;
        private String main_msg;
        private String mark;
        private String position;
        private String unit;
        /**
         * Selection flag, false by default for a new row.
         */
        private boolean is_select;
        private String order_id;
        private String place;
        private String shop_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public float getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(float goods_num) {
            this.goods_num = goods_num;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(double goods_price) {
            this.goods_price = goods_price;
        }

        public String getMain_msg() {
            return main_msg;
        }

        public void setMain_msg(String main_msg) {
            this.main_msg = main_msg;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        /**
         * order_id, place and shop_id have setters but no getters, so nothing in this class reads
         * them back.
         */
        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }
    }
}
