/*
 * Carries the ids, money and title of one order action between Android components through
 * Parcelable. writeToParcel writes nine strings and the protected constructor, reached through
 * CREATOR, reads them back one by one, so both lists must keep the same order; a new field has to
 * be added at the same position in each.
 */
package com.zalmeto.zfxp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The params of an order action button. title is the title of the payment edit dialog.
 */
public class ParamEntity implements Parcelable {

    private String order_id;
    private String order_sn;
    private String user_id;
    private String shop_id;
    private String worker_id;
    private String owd_id;
    private String pay_id;
    private String money;
    private String title;

    /**
     * Fields are read in the same order writeToParcel writes them.
     */
    protected ParamEntity(Parcel in) {
        order_id = in.readString();
        order_sn = in.readString();
        user_id = in.readString();
        shop_id = in.readString();
        worker_id = in.readString();
        owd_id = in.readString();
        pay_id = in.readString();
        money = in.readString();
        title = in.readString();
    }

    /**
     * Required by Parcelable: the platform calls createFromParcel to rebuild an instance and
     * newArray to allocate a typed array of the given size.
     */
    public static final Creator<ParamEntity> CREATOR = new Creator<ParamEntity>() {
        @Override
        public ParamEntity createFromParcel(Parcel in) {
            return new ParamEntity(in);
        }

        @Override
        public ParamEntity[] newArray(int size) {
            return new ParamEntity[size];
        }
    };

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getWorker_id() {
        return worker_id;
    }

    public String getOwd_id() {
        return owd_id;
    }

    public String getPay_id() {
        return pay_id;
    }

    public String getMoney() {
        return money;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; moving or removing a line shifts every later value when
        // the constructor reads them.
        dest.writeString(order_id);
        dest.writeString(order_sn);
        dest.writeString(user_id);
        dest.writeString(shop_id);
        dest.writeString(worker_id);
        dest.writeString(owd_id);
        dest.writeString(pay_id);
        dest.writeString(money);
        dest.writeString(title);
    }
}
