package com.zalmeto.zfxp.entity;

import java.util.List;

/**
 * The price items of an order. Each goods row has the fields of a draft goods row.
 */
public class OrderPriceEntity {

    private String order_money;
    /**
     * Numeric text: the minimum first instalment.
     */
    private String limit_pay;
    private String total_fee;
    private String discount_fee;
    private String manager_price;
    private String return_manager_price;
    private List<CgGoodsEntity.GoodsItemsBean> goods;

    public String getOrder_money() {
        return order_money;
    }

    public String getLimit_pay() {
        return limit_pay;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getDiscount_fee() {
        return discount_fee;
    }

    public String getManager_price() {
        return manager_price;
    }

    public String getReturn_manager_price() {
        return return_manager_price;
    }

    public List<CgGoodsEntity.GoodsItemsBean> getGoods() {
        return goods;
    }
}
