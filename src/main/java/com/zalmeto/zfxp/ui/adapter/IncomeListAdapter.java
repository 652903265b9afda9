package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import com.zalmeto.zfxp.entity.IncomeEntity;

import java.util.List;

/**
 * Income rows of the income record tab, the same rows as IncomeList2Adapter, which takes no
 * callback here.
 */
public class IncomeListAdapter extends IncomeList2Adapter {

    public IncomeListAdapter(Context context, List<IncomeEntity> data) {
        super(context, data, null);
    }
}
