package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import com.zalmeto.zfxp.activity.BaseActivity;
import com.zalmeto.zfxp.entity.OrderPraiseEntity;

import java.util.List;

/**
 * Evaluations of one service order. Their rows are the shop's evaluation rows, so they are shown
 * the same way; a tap on the phone asks to dial it.
 */
public class OrderPraiseAdapter extends ShopPraiseListAdapter {

    @SuppressWarnings("unchecked")
    public OrderPraiseAdapter(final Context context, List<OrderPraiseEntity> list) {
        super(context, (List) list, new ItemContentClick() {
            @Override
            public void phoneClick(String phone) {
                ((BaseActivity) context).callPhone(context, phone);
            }
        });
    }
}
