/*
 * Shows each string of the list as one row through ArrayAdapter, which sets it as the text of
 * layout_item_position, so that layout must be a TextView.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zalmeto.zfxp.R;

import java.util.List;

/**
 * 最近使用过的自定义空间名称
 */
public class CusPositionListAdapter extends ArrayAdapter<String> {

    public CusPositionListAdapter(Context context, List<String> list) {
        super(context, R.layout.layout_item_position, list);
    }
}
