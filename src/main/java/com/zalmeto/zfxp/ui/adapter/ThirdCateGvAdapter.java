/*
 * Wraps the caller's ItemClick in a SecondCateGvAdapter.ItemClick, so each secondCateItemClick
 * from the parent is forwarded as thirdCateItemClick with the same position and view.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zalmeto.zfxp.entity.CateInfoEntity;

import java.util.List;

/**
 * Grid of third-level categories. It looks and binds like SecondCateGvAdapter; only the callback
 * differs.
 */
public class ThirdCateGvAdapter extends SecondCateGvAdapter {

    public ThirdCateGvAdapter(Context context, List<CateInfoEntity.ChildrenBean> list, final ItemClick itemClick) {
        // itemClick is final because this anonymous class captures it.
        super(context, list, new SecondCateGvAdapter.ItemClick() {
            @Override
            public void secondCateItemClick(int i, View view) {
                itemClick.thirdCateItemClick(i, view);
            }
        });
    }

    public interface ItemClick {
        void thirdCateItemClick(int i, View view);
    }
}
