/*
 * Binds WithDrawEntity records into layout_item_with_draw rows, each with a labelled apply number,
 * the amount after a currency sign, the apply time and the status name. getView reuses a recycled
 * row and its ViewHolder when given one and inflates a new row otherwise; rows take no clicks of
 * their own.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.WithDrawEntity;

import java.util.List;

/**
 * Withdrawal records: apply number, amount, apply time and status.
 */
public class WithDrawListAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference and read live by getCount and getView.
     */
    private List<WithDrawEntity> mList;
    private LayoutInflater mInflater;

    public WithDrawListAdapter(Context context, List<WithDrawEntity> data) {
        this.mList = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_with_draw, parent, false);
            holder = new ViewHolder();
            // The apply number goes into the row layout's view with id tv_order_sn.
            holder.tvApplySn = (TextView) convertView.findViewById(R.id.tv_order_sn);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WithDrawEntity entity = mList.get(position);
        holder.tvApplySn.setText("申请单号：" + entity.getApply_sn());
        // The amount is shown as getAmount returns it with no formatting, so an amount of 50 shows
        // as ¥50.
        holder.tvMoney.setText("¥" + entity.getAmount());
        holder.tvTime.setText(entity.getAdd_time());
        // Status is shown by its name as returned, with no mapping from a code.
        holder.tvStatus.setText(entity.getStatus_name());
        return convertView;
    }

    private final class ViewHolder {
        TextView tvApplySn;
        TextView tvMoney;
        TextView tvTime;
        TextView tvStatus;
    }
}
