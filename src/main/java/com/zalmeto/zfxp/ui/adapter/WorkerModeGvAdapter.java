/*
 * Adds a click callback to PositionListAdapter's cells: getView lets the parent build and colour
 * the cell, then sets a listener on the whole row that reports the position and tapped view to
 * ItemClick.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.entity.SystemDictEntity;

import java.util.List;

/**
 * Grid of worker modes, drawn like PositionListAdapter. A tap reports the position and the view.
 */
public class WorkerModeGvAdapter extends PositionListAdapter {

    private ItemClick mItemClick;

    public WorkerModeGvAdapter(Context context, List<SystemDictEntity.DictValueBean> list, ItemClick itemClick) {
        super(context, list);
        mItemClick = itemClick;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        view = super.getView(i, view, viewGroup);
        // Set on every bind so a recycled cell reports its current position; the row now consumes
        // the tap, so the grid's own item click does not fire.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClick.workerModelItemClick(i, v);
            }
        });
        return view;
    }

    public interface ItemClick {
        void workerModelItemClick(int i, View view);
    }
}
