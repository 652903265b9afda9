/*
 * Shows the cart as groups. Each group has a header that names its place and a nested list of its
 * goods, bound by CartList2Adapter. Every bind builds a new inner adapter from a copy of the
 * group's goods and passes the group position, so the shared CartList2Adapter.ItemContentClick
 * learns which group an action came from. Tapping a header folds or unfolds that group's goods
 * list and swaps the arrow icon.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.CartItemEntity;
import com.solletor.common_util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CartListAdapter extends BaseAdapter {


    private List<CartItemEntity> mList;

    private LayoutInflater mInflater;

    /**
     * The arrow icons for the unfolded (up) and folded (down) states of a group header.
     */
    private Drawable mDropUp, mDropDown;

    /**
     * This handler is not used here directly. Each inner goods adapter receives it, so that all
     * groups report to the same object.
     */
    private CartList2Adapter.ItemContentClick mItemContentClick2;

    public CartListAdapter(Context context, List<CartItemEntity> list,
                           CartList2Adapter.ItemContentClick itemContentClick2) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mItemContentClick2 = itemContentClick2;
        this.mDropUp = context.getResources().getDrawable(R.drawable.ic_gray_up);
        this.mDropDown = context.getResources().getDrawable(R.drawable.ic_gray_down);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_cart, viewGroup, false);
            holder = new ViewHolder();
            holder.rlCate = view.findViewById(R.id.rl_cate);
            holder.tvCate = view.findViewById(R.id.tv_cate);
            holder.ivDrop = view.findViewById(R.id.iv_drop);
            holder.lv = view.findViewById(R.id.lv);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The header shows the group's place name after the "空间：" label.
        holder.tvCate.setText("空间：" + mList.get(i).getPlace_name());

        List<CartItemEntity.GoodsItemsBean> goodsItemsBeans = new ArrayList<>();
        // The goods are copied into a new list, so the inner adapter holds its own list rather
        // than the entity's.
        goodsItemsBeans.addAll(mList.get(i).getGoods_items());

        // The outer position i becomes the inner adapter's group index, so the handler can find
        // the group in the outer list.
        CartList2Adapter adapter = new CartList2Adapter(viewGroup.getContext(),
                goodsItemsBeans, mItemContentClick2, i);
        holder.lv.setAdapter(adapter);

        final ViewHolder finalHolder = holder;
        // The fold state is read from, and kept in, the nested list's visibility rather than in
        // the data. A GONE list is shown with the up arrow, and any other state is hidden with the
        // down arrow.
        holder.rlCate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.lv.getVisibility() == View.GONE) {
                    finalHolder.lv.setVisibility(View.VISIBLE);
                    finalHolder.ivDrop.setImageDrawable(mDropUp);
                } else {
                    finalHolder.lv.setVisibility(View.GONE);
                    finalHolder.ivDrop.setImageDrawable(mDropDown);
                }
            }
        });


        //重新计算高度、
        CommonUtil.setListViewHeightBasedOnChildren(holder.lv);
        return view;
    }

    private final class ViewHolder {
        RelativeLayout rlCate;
        TextView tvCate;
        ListView lv;
        ImageView ivDrop;
    }

}
