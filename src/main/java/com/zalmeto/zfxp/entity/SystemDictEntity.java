/*
 * Holds one dictionary of system values: a dict_code and the list of entries under it. Each
 * DictValueBean pairs ditct_value_key with ditct_value_name, adds a sort_order string and carries
 * an is_select flag that can mark the entry as chosen.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

public class SystemDictEntity {

    private String dict_code;
    private List<DictValueBean> dict_value;

    public String getDict_code() {
        return dict_code;
    }

    public void setDict_code(String dict_code) {
        this.dict_code = dict_code;
    }

    public List<DictValueBean> getDict_value() {
        return dict_value;
    }

    public void setDict_value(List<DictValueBean> dict_value) {
        this.dict_value = dict_value;
    }

    public static class DictValueBean {

        private String ditct_value_key;
        private String ditct_value_name;
        /**
         * A String, so ordering by it compares text: "10" sorts before "9" unless the values are
         * parsed as numbers first.
         */
        private String sort_order;
        /**
         * Not part of the key and name pair; it starts false and changes only through
         * setIs_select.
         */
        private boolean is_select;

        /**
         * Builds an entry from the key and name only; sort_order stays null and is_select stays
         * false.
         */
        public DictValueBean(String ditct_value_key, String ditct_value_name) {
            this.ditct_value_key = ditct_value_key;
            this.ditct_value_name = ditct_value_name;
        }

        /**
         * Leaves every field null or false, to be filled through the setters.
         */
        public DictValueBean() {
        }

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        public String getSort_order() {
            return sort_order;
        }

        public void setSort_order(String sort_order) {
            this.sort_order = sort_order;
        }

        public String getDitct_value_key() {
            return ditct_value_key;
        }

        public void setDitct_value_key(String ditct_value_key) {
            this.ditct_value_key = ditct_value_key;
        }

        public String getDitct_value_name() {
            return ditct_value_name;
        }

        public void setDitct_value_name(String ditct_value_name) {
            this.ditct_value_name = ditct_value_name;
        }
    }
}
