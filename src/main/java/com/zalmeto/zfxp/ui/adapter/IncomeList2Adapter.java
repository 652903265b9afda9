/*
 * Shows income records as rows with a note, a time, an amount, a material amount and a payment
 * label. The label's colour is chosen from use_status: one colour for "3" and "4", another for "5"
 * and "6", and a default for anything else. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag, and it rewrites every view on each bind.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.IncomeEntity;

import java.util.List;

public class IncomeList2Adapter extends BaseAdapter{
    private List<IncomeEntity> mList;
    private LayoutInflater mInflater;
    /**
     * The three status colours are resolved once in the constructor instead of on every bind.
     */
    private int mGreenColor;
    private int mRedColor;
    private int mNormalColor;
    private ItemContentClick mItemContentClick;

    public interface ItemContentClick{
    }

    public IncomeList2Adapter(Context context, List<IncomeEntity> data, ItemContentClick listener) {
        this.mList = data;
        mInflater = LayoutInflater.from(context);
        mGreenColor = context.getResources().getColor(R.color.finish_color);
        mRedColor = context.getResources().getColor(R.color.red);
        mNormalColor = context.getResources().getColor(R.color.comm_text_color);
        this.mItemContentClick = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup run only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_income_2, parent, false);
            holder = new ViewHolder();
            holder.tvOrderSn = (TextView) convertView.findViewById(R.id.tv_order_sn);
            holder.tvIncome = (TextView) convertView.findViewById(R.id.tv_income);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The Java literal "\\n" is the two characters backslash and n. A note holding that
        // sequence, such as "a\nb" as typed text, is shown on two lines. A null note throws
        // NullPointerException here.
        String originNote = mList.get(position).getUser_note();
        String currentNote = originNote.replace("\\n", "\n");

        holder.tvOrderSn.setText(currentNote);
        holder.tvTime.setText(mList.get(position).getAdd_time());
        // Both amounts are prefixed with the currency sign and shown exactly as the entity returns
        // them, with no formatting applied.
        holder.tvIncome.setText("¥"+mList.get(position).getAmount());
        holder.tvMoney.setText("¥"+mList.get(position).getMat_amount());

        holder.tvStatus.setText(mList.get(position).getPayment());

        // Every branch sets a colour, so a recycled row never keeps the previous status colour.
        // Switching on a null use_status throws NullPointerException.
        switch (mList.get(position).getUse_status()){
            case "3":
            case "4":
                holder.tvStatus.setTextColor(mGreenColor);
                break;
            case "5":
            case "6":
                holder.tvStatus.setTextColor(mRedColor);
                break;
            default:
                holder.tvStatus.setTextColor(mNormalColor);
        }

        return convertView;
    }

    private final class ViewHolder{
        TextView tvOrderSn;
        TextView tvIncome;
        TextView tvMoney;
        TextView tvTime;
        TextView tvStatus;

    }

}
