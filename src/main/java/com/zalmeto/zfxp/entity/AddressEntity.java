/*
 * Holds one level of a three-level region tree. This class and its nested ChildrenBeanX have
 * getters only, and the third level uses the separate ChildrenBean type, which also has setters.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

/**
 * A province of the district tree; children are its cities.
 */
public class AddressEntity {

    private String region_id;
    private String region_name;
    private String parent_id;
    /**
     * Has no initializer, so it stays null unless the parsed data fills it; check for null before
     * iterating.
     */
    private List<ChildrenBeanX> children;

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    /**
     * A city; children are its districts.
     */
    public static class ChildrenBeanX {

        private String region_id;
        private String region_name;
        private String parent_id;
        /**
         * Also has no initializer and may be null; its entries are ChildrenBean.
         */
        private List<ChildrenBean> children;

        public String getRegion_id() {
            return region_id;
        }

        public String getRegion_name() {
            return region_name;
        }

        public String getParent_id() {
            return parent_id;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }
    }
}
