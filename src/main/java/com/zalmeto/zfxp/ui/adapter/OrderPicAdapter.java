/*
 * Reuses OrderProGvPicAdapter unchanged: pictures load from the string list and taps reach the
 * given listener unless it is null.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 订单详情里客户上传的图片，与 OrderProGvPicAdapter 相同
 */
public class OrderPicAdapter extends OrderProGvPicAdapter {

    public OrderPicAdapter(Context context, List<String> list, ItemClickListener itemClickListener) {
        super(context, list, itemClickListener);
    }
}
