/*
 * Puts each ServiceCateEntity into GvBtnAdapter's button grid, labelled with its cat_name; a tap
 * reports the position through the listener passed in.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import com.zalmeto.zfxp.entity.ServiceCateEntity;

import java.util.List;

/**
 * 订单搜索的服务分类按钮
 */
public class OrderSearchGvBtnAdapter extends GvBtnAdapter<ServiceCateEntity> {

    public OrderSearchGvBtnAdapter(Context context, List<ServiceCateEntity> list, ItemClickListener itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected String getBtnText(ServiceCateEntity item) {
        return item.getCat_name();
    }
}
