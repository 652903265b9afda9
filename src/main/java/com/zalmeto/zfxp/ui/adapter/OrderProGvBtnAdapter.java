/*
 * Gives each ActionsEntity a button in GvBtnAdapter's grid labelled with its action_name; a tap
 * reports the position to the listener passed in, which maps it back to the action.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import com.zalmeto.zfxp.entity.ActionsEntity;

import java.util.List;

/**
 * 订单进度里的操作按钮，按钮文字为 action_name
 */
public class OrderProGvBtnAdapter extends GvBtnAdapter<ActionsEntity> {

    public OrderProGvBtnAdapter(Context context, List<ActionsEntity> list, ItemClickListener itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected String getBtnText(ActionsEntity item) {
        return item.getAction_name();
    }
}
