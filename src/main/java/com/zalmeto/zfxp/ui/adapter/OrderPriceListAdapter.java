/*
 * Binds a flat list of CgGoodsEntity.GoodsItemsBean into layout_item_order_price rows, one goods
 * item per row with its name, unit price, quantity and place. Unlike OrderCartListAdapter, which
 * groups items under a place, each item here carries its own place, read through getPlace.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.CgGoodsEntity;
import com.zalmeto.zfxp.util.MyCommonUtil;

import java.util.List;

/**
 * Goods of an order's quote: name, unit price, quantity and the space they are used in.
 */
public class OrderPriceListAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference and read live by getCount and getView.
     */
    private List<CgGoodsEntity.GoodsItemsBean> mList;
    private LayoutInflater mInflater;

    public OrderPriceListAdapter(Context context, List<CgGoodsEntity.GoodsItemsBean> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row brings its holder in the tag; only new rows are inflated and searched.
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_order_price, viewGroup, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            holder.tvNum = (TextView) view.findViewById(R.id.tv_num);
            holder.tvPlace = (TextView) view.findViewById(R.id.tv_place);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CgGoodsEntity.GoodsItemsBean item = mList.get(i);
        holder.tvName.setText(item.getGoods_name());
        // The unit follows the price with no separator, so a price of 12 with unit m² reads as the
        // label then ¥12m².
        holder.tvPrice.setText("单价：¥" + item.getGoods_price() + item.getUnit());
        // Quantity is passed through MyCommonUtil.showFloat before it is shown, rather than
        // concatenated as it is.
        holder.tvNum.setText("数量：" + MyCommonUtil.showFloat(item.getGoods_number()));
        holder.tvPlace.setText("空间：" + item.getPlace());
        return view;
    }

    private final class ViewHolder {
        TextView tvName, tvPrice, tvNum, tvPlace;
    }
}
