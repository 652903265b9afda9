/*
 * Labels each WorkerTypeEntity's button in GvBtnAdapter's grid with getValue; taps report the
 * position through the listener given.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import com.zalmeto.zfxp.entity.WorkerTypeEntity;

import java.util.List;

/**
 * 选择工人时的工人类型按钮
 */
public class WorkerSearchGvBtn2Adapter extends GvBtnAdapter<WorkerTypeEntity> {

    public WorkerSearchGvBtn2Adapter(Context context, List<WorkerTypeEntity> list, ItemClickListener itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected String getBtnText(WorkerTypeEntity item) {
        return item.getValue();
    }
}
