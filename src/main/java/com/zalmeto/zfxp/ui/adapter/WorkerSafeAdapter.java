/*
 * Renders one row per worker safety insurance policy: policy number, status, order number, owner
 * name and phone, site address, amount, work period and creation time. Colours are resolved once
 * in the constructor; each bind reads the entity at the position, fills every text view with a
 * label prefix, and colours the status text by its status code. No click handling is attached to
 * the rows.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.WorkerSafeEntity;

import java.util.List;

/**
 * 工人安全保单列表项
 */
public class WorkerSafeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Caller-owned list, read by position on each bind.
     */
    private List<WorkerSafeEntity> mList;

    /**
     * Status colours: red for 处理中, green for 已生效, and the normal colour for any other status.
     */
    private int mGreenColor;       //绿色
    private int mRedColor;         //红色
    private int mNormalColor;      //正常颜色

    public WorkerSafeAdapter(Context context, List<WorkerSafeEntity> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        mGreenColor = context.getResources().getColor(R.color.finish_color);
        this.mRedColor = context.getResources().getColor(R.color.red);
        this.mNormalColor = context.getResources().getColor(R.color.comm_text_color);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position; rows are read from
        // mList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private final class ViewHolder{
        TextView tvPiccNumber;       //保单号
        TextView tvStatus;           //保单状态
        TextView tvOrderSn;          //定单号
        TextView tvOwnerName;        //业主姓名
        TextView tvOwnerPhone;       //业主电话
        TextView tvAddress;          //工程地址
        TextView tvOrderMoney;       //工程金额
        TextView tvWorkTime;         //起止时间
        TextView tvCreateTime;       //创建时间
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups run only for a new row; recycled rows get their holder back
        // through the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.layout_item_worker_safe,parent, false);
            holder = new ViewHolder();
            // The policy number goes into the view with id tv_order_sn, and ids tv_0 to tv_6 hold
            // order number, owner name, owner phone, address, amount, work period and creation
            // time, in that order.
            holder.tvPiccNumber = (TextView)convertView.findViewById(R.id.tv_order_sn);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvOrderSn = (TextView)convertView.findViewById(R.id.tv_0);
            holder.tvOwnerName = (TextView)convertView.findViewById(R.id.tv_1);
            holder.tvOwnerPhone = (TextView)convertView.findViewById(R.id.tv_2);
            holder.tvAddress = (TextView)convertView.findViewById(R.id.tv_3);
            holder.tvOrderMoney = (TextView)convertView.findViewById(R.id.tv_4);
            holder.tvWorkTime = (TextView)convertView.findViewById(R.id.tv_5);
            holder.tvCreateTime = (TextView)convertView.findViewById(R.id.tv_6);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        //防止保单号为null时报错
        String piccNumber = mList.get(position).getPicc_number();
        // isEmpty is true for both null and "", so a missing policy number shows the bare label
        // instead of the label followed by the text "null". The other fields are concatenated
        // directly, so a null among them shows as "null".
        if(TextUtils.isEmpty(piccNumber)){
            piccNumber = "";
        }
        holder.tvPiccNumber.setText("保险单号："+piccNumber);
        holder.tvOrderSn.setText("订单号："+mList.get(position).getOrder_sn());
        holder.tvOwnerName.setText("业主姓名："+mList.get(position).getReal_name());
        holder.tvOwnerPhone.setText("业主电话："+mList.get(position).getMobile());
        holder.tvAddress.setText("工程地址："+mList.get(position).getAddress());
        // The amount is prefixed with a full-width yen sign.
        holder.tvOrderMoney.setText("工程金额：￥"+mList.get(position).getOrder_money());
        // Start and end dates are joined by "-" with no spaces.
        holder.tvWorkTime.setText("施工起止时间："+mList.get(position).getStart_date()+"-"+mList.get(position).getEnd_date());
        holder.tvCreateTime.setText("创建时间："+mList.get(position).getCreated_time());
        // "0" shows red 处理中 and "1" shows green 已生效; the getter's result must not be null, because
        // a switch on a null String throws.
        switch (mList.get(position).getStatus()){
            case "0":            //处理中
                holder.tvStatus.setTextColor(mRedColor);
                holder.tvStatus.setText("处理中");
                break;
            case "1":            //已生效
                holder.tvStatus.setTextColor(mGreenColor);
                holder.tvStatus.setText("已生效");
                break;
            // Any other code uses the normal colour and empty text, so the status is cleared
            // rather than left from the recycled row.
            default:
                holder.tvStatus.setTextColor(mNormalColor);
                holder.tvStatus.setText("");
        }
        return convertView;
    }
}
