/*
 * Describes a category with a tree of child categories and carries it between Android components
 * as a Parcelable. The outer class and the nested ChildrenBean each write their fields in one
 * fixed order and read them back in the same order, so a change on one side must be mirrored on
 * the other. The top level sends children with writeList/readList. ChildrenBean sends its own
 * children as a typed list through its CREATOR, so a tree of any depth is rebuilt recursively.
 * is_select survives parceling only inside ChildrenBean.
 */
package com.zalmeto.zfxp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CateInfoEntity implements Parcelable {

    private String zfx_cat_id;
    private String parent_id;
    private String cat_level;
    private String cat_name;
    private String image_url;
    /**
     * Typed as ChildrenBean, so every level below the top uses the nested class, which has no
     * cat_code.
     */
    private List<ChildrenBean> children;
    /**
     * Not written to the parcel, so a rebuilt top-level item always starts with this set to false.
     */
    private boolean is_select;
    /**
     * Exists only at the top level of the tree.
     */
    private String cat_code;

    /**
     * Reads in writeToParcel's order: zfx_cat_id, parent_id, cat_code, cat_level, cat_name,
     * image_url, then children.
     */
    public CateInfoEntity(Parcel in) {
        zfx_cat_id = in.readString();
        parent_id = in.readString();
        cat_code = in.readString();
        cat_level = in.readString();
        cat_name = in.readString();
        image_url = in.readString();
        // readList fills a fresh list, so children is never null after unparceling; a null list
        // written by writeList comes back empty.
        List<ChildrenBean> childrenBeans = new ArrayList<>();
        // ChildrenBean's class loader lets readList find the nested CREATOR for each element that
        // writeList recorded by class name.
        in.readList(childrenBeans,ChildrenBean.class.getClassLoader());
        children = childrenBeans;
    }

    public static final Creator<CateInfoEntity> CREATOR = new Creator<CateInfoEntity>() {
        @Override
        public CateInfoEntity createFromParcel(Parcel in) {
            return new CateInfoEntity(in);
        }

        @Override
        public CateInfoEntity[] newArray(int size) {
            return new CateInfoEntity[size];
        }
    };

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public String getCat_code() {
        return cat_code;
    }

    public void setCat_code(String cat_code) {
        this.cat_code = cat_code;
    }

    public String getZfx_cat_id() {
        return zfx_cat_id;
    }

    public void setZfx_cat_id(String zfx_cat_id) {
        this.zfx_cat_id = zfx_cat_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getCat_level() {
        return cat_level;
    }

    public void setCat_level(String cat_level) {
        this.cat_level = cat_level;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zfx_cat_id);
        dest.writeString(parent_id);
        dest.writeString(cat_code);
        dest.writeString(cat_level);
        dest.writeString(cat_name);
        dest.writeString(image_url);
        // writeList stores each element with its class name, which only readList expects; it
        // cannot be paired with the typed-list reads used inside ChildrenBean.
        dest.writeList(children);
    }

    /**
     * One node below the top level; its children are again ChildrenBean, which gives a tree of any
     * depth.
     */
    public static class ChildrenBean implements Parcelable{

        private String zfx_cat_id;
        private String parent_id;
        private String cat_level;
        private String cat_name;
        private String image_url;
        private List<ChildrenBean> children;
        private boolean is_select;

        /**
         * For building nodes in code; every field starts null or false.
         */
        public ChildrenBean() {
        }
        public ChildrenBean(Parcel in) {
            zfx_cat_id = in.readString();
            parent_id = in.readString();
            cat_level = in.readString();
            cat_name = in.readString();
            image_url = in.readString();
            // The flag travels as one byte: 0 means false and anything else true, matching the 1
            // or 0 that writeToParcel writes.
            is_select = in.readByte()!=0;
            // createTypedArrayList calls CREATOR for each element, which re-enters this
            // constructor; a null list comes back null and an empty one comes back empty.
            children = in.createTypedArrayList(CREATOR);
        }

        public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
            @Override
            public ChildrenBean createFromParcel(Parcel in) {
                return new ChildrenBean(in);
            }

            @Override
            public ChildrenBean[] newArray(int size) {
                return new ChildrenBean[size];
            }
        };

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        public String getZfx_cat_id() {
            return zfx_cat_id;
        }

        public void setZfx_cat_id(String zfx_cat_id) {
            this.zfx_cat_id = zfx_cat_id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getCat_level() {
            return cat_level;
        }

        public void setCat_level(String cat_level) {
            this.cat_level = cat_level;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(zfx_cat_id);
            dest.writeString(parent_id);
            dest.writeString(cat_level);
            dest.writeString(cat_name);
            dest.writeString(image_url);
            dest.writeByte((byte) (is_select ? 1:0));
            // Written last so the recursive read of descendants follows this node's own fields;
            // moving it would shift every later read.
            dest.writeTypedList(children);
        }

    }
}
