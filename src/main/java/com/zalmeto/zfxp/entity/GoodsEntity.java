/*
 * Holds a goods row that can be passed between screens as a Parcelable. The Parcel constructor and
 * writeToParcel must list all fourteen fields in the same order and with the same types, because
 * the parcel stores no field names. CREATOR rebuilds each instance through that constructor.
 * goods_desc and process have getters but no setters, so outside the parcel constructor they are
 * never assigned.
 */
package com.zalmeto.zfxp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods row of the goods lists. Custom goods are copied into it with std_goods_id "0". num is
 * the quantity picked on the list, kept only locally.
 */
public class GoodsEntity implements Parcelable {

    private String custom_goods_id;
    private String std_goods_id;
    private String goods_name;
    private String goods_desc;
    private String goods_memo;
    private String material;
    private String process;
    private String unit;
    /**
     * Written with writeDouble and read with readDouble; changing the type means changing both
     * parcel methods.
     */
    private double bas_price;
    /**
     * A float, so a fractional quantity such as 1.5 survives the parcel round trip unchanged.
     */
    private float num;
    private String created_time;
    private String modified_time;
    private String sort_order;
    private String status;

    /**
     * Empty constructor for building a row by hand and filling it with setters.
     */
    public GoodsEntity() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them.
     */
    protected GoodsEntity(Parcel in) {
        custom_goods_id = in.readString();
        std_goods_id = in.readString();
        goods_name = in.readString();
        goods_desc = in.readString();
        goods_memo = in.readString();
        material = in.readString();
        process = in.readString();
        unit = in.readString();
        // The primitives sit between the strings, so reading out of order would shift every later
        // field.
        bas_price = in.readDouble();
        num = in.readFloat();
        created_time = in.readString();
        modified_time = in.readString();
        sort_order = in.readString();
        status = in.readString();
    }

    /**
     * Used by Parcelable: createFromParcel rebuilds one entity from a parcel, and newArray makes a
     * typed array of the given size.
     */
    public static final Creator<GoodsEntity> CREATOR = new Creator<GoodsEntity>() {
        @Override
        public GoodsEntity createFromParcel(Parcel in) {
            return new GoodsEntity(in);
        }

        @Override
        public GoodsEntity[] newArray(int size) {
            return new GoodsEntity[size];
        }
    };

    public String getCustom_goods_id() {
        return custom_goods_id;
    }

    public void setCustom_goods_id(String custom_goods_id) {
        this.custom_goods_id = custom_goods_id;
    }

    public String getStd_goods_id() {
        return std_goods_id;
    }

    public void setStd_goods_id(String std_goods_id) {
        this.std_goods_id = std_goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public String getGoods_memo() {
        return goods_memo;
    }

    public void setGoods_memo(String goods_memo) {
        this.goods_memo = goods_memo;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getProcess() {
        return process;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getBas_price() {
        return bas_price;
    }

    public void setBas_price(double bas_price) {
        this.bas_price = bas_price;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    /**
     * created_time, modified_time, sort_order and status have setters but no getters, so they are
     * only stored and carried through the parcel.
     */
    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setModified_time(String modified_time) {
        this.modified_time = modified_time;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly; a new field must go in at the same
        // position in both.
        dest.writeString(custom_goods_id);
        dest.writeString(std_goods_id);
        dest.writeString(goods_name);
        dest.writeString(goods_desc);
        dest.writeString(goods_memo);
        dest.writeString(material);
        dest.writeString(process);
        dest.writeString(unit);
        dest.writeDouble(bas_price);
        dest.writeFloat(num);
        dest.writeString(created_time);
        dest.writeString(modified_time);
        dest.writeString(sort_order);
        dest.writeString(status);
    }
}
