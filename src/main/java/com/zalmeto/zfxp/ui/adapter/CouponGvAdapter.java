/*
 * Feeds the customer's coupons into SelectGvAdapter, each cell labelled with uc_id after a coupon
 * prefix and highlighted from the entity's own select flag.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import com.zalmeto.zfxp.entity.UserCouponsEntity;

import java.util.List;

/**
 * The customer's coupons by id, the selected one highlighted.
 */
public class CouponGvAdapter extends SelectGvAdapter<UserCouponsEntity> {

    public CouponGvAdapter(Context context, List<UserCouponsEntity> list) {
        super(context, list);
    }

    @Override
    protected String getText(UserCouponsEntity item) {
        return "优惠券：" + item.getUc_id();
    }

    @Override
    protected boolean isSelect(UserCouponsEntity item) {
        // The flag is read at every bind, so selection changes by setting it on the entity and
        // refreshing.
        return item.isSelect();
    }
}
