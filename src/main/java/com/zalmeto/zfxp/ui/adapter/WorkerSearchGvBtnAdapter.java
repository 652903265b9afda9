/*
 * Labels each dictionary value's button in GvBtnAdapter's grid with getDitct_value_name, the same
 * text PositionListAdapter shows; taps report the position through the listener given.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import com.zalmeto.zfxp.entity.SystemDictEntity;

import java.util.List;

/**
 * 工人搜索的工种按钮
 */
public class WorkerSearchGvBtnAdapter extends GvBtnAdapter<SystemDictEntity.DictValueBean> {

    public WorkerSearchGvBtnAdapter(Context context, List<SystemDictEntity.DictValueBean> list, ItemClickListener itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected String getBtnText(SystemDictEntity.DictValueBean item) {
        return item.getDitct_value_name();
    }
}
