/*
 * Holds an order's payment progress: a time string, a DataBean with the order money and a list of
 * price_set entries, a list of tip strings, and a list of ActionsEntity items. DataBean and its
 * nested PriceSetBean are plain static classes with getters and setters, all holding strings with
 * no parsing. Unlike ActionsEntity they are not Parcelable, so of this object only the actions
 * list can be parceled as it is.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

public class OrderPayProEntity {

    private String time;
    private DataBean data;
    /**
     * tips and actions stay null until set; nothing here replaces them with empty lists.
     */
    private List<String> tips;
    private List<ActionsEntity> actions;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public List<ActionsEntity> getActions() {
        return actions;
    }

    public void setActions(List<ActionsEntity> actions) {
        this.actions = actions;
    }


    /**
     * Groups the order money with its price_set list; order_money is a String, and nothing checks
     * it against the entries' payment values.
     */
    public static class DataBean {

        private String order_money;
        private List<PriceSetBean> price_set;

        public String getOrder_money() {
            return order_money;
        }

        public void setOrder_money(String order_money) {
            this.order_money = order_money;
        }

        public List<PriceSetBean> getPrice_set() {
            return price_set;
        }

        public void setPrice_set(List<PriceSetBean> price_set) {
            this.price_set = price_set;
        }

        /**
         * One entry of price_set, holding tilte, payment and pay_time as strings; getTilte and
         * setTilte use the field name as written.
         */
        public static class PriceSetBean {

            private String tilte;
            private String payment;
            private String pay_time;

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }

            public String getTilte() {
                return tilte;
            }

            public void setTilte(String tilte) {
                this.tilte = tilte;
            }

            public String getPayment() {
                return payment;
            }

            public void setPayment(String payment) {
                this.payment = payment;
            }
        }
    }


}
