/*
 * Lists the payment items of one progress entry, showing each item's title, payment amount and
 * payment time. OrderPayProAdapter creates one instance per entry's price set and attaches it to a
 * nested list. The list must be non-null, because getCount reads its size directly.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.OrderPayProEntity;

import java.util.List;

public class OrderPayProDetailAdapter extends BaseAdapter {
    private List<OrderPayProEntity.DataBean.PriceSetBean> mList;
    private LayoutInflater mInflater;

    public OrderPayProDetailAdapter(Context context, List<OrderPayProEntity.DataBean.PriceSetBean> list) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only new views inflate the layout and look up children; recycled rows reuse the cached
        // holder from the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_order_pay_pro_detail, viewGroup, false);
            holder = new ViewHolder();
            holder.tvItem = (TextView) view.findViewById(R.id.tv_item);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_pay_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Values are copied straight from the price set bean with no formatting, so the amount
        // text is exactly the payment string.
        OrderPayProEntity.DataBean.PriceSetBean item = mList.get(i);
        holder.tvItem.setText(item.getTilte());
        holder.tvMoney.setText(item.getPayment());
        holder.tvTime.setText(item.getPay_time());
        return view;
    }

    private final class ViewHolder {
        TextView tvItem, tvMoney, tvTime;
    }
}
