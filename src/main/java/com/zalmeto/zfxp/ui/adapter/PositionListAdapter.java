/*
 * Feeds dictionary values into SelectGvAdapter: each cell shows getDitct_value_name and is
 * highlighted when the value's is_select flag is true. WorkerModeGvAdapter extends it to add a
 * click callback.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import com.zalmeto.zfxp.entity.SystemDictEntity;

import java.util.List;

/**
 * Dictionary values by name, the selected one highlighted.
 */
public class PositionListAdapter extends SelectGvAdapter<SystemDictEntity.DictValueBean> {

    public PositionListAdapter(Context context, List<SystemDictEntity.DictValueBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(SystemDictEntity.DictValueBean item) {
        return item.getDitct_value_name();
    }

    @Override
    protected boolean isSelect(SystemDictEntity.DictValueBean item) {
        return item.isIs_select();
    }
}
