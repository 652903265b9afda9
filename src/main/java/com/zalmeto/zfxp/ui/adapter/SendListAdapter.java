/*
 * Binds SendEntity orders to rows that show the service name, order number, client, phone and
 * order time, plus up to two action buttons chosen by the order status. The phone field and the
 * buttons forward to ItemContentClick. Each button reports the row position with one of three type
 * constants, so the caller can tell which action was chosen.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.SendEntity;

import java.util.List;

public class SendListAdapter extends BaseAdapter {
    private List<SendEntity> mList;

    private LayoutInflater mInflater;

    private ItemContentClick mItemContentClick;  //item的监听

    /**
     * These values are passed as the type argument of btnClick, one for each button action the
     * status switch can show.
     */
    public final static String GET_ORDER = "to_confirm";  //立即接单
    public final static String HAS_FINISH = "to_finish";  //已成交
    public final static String NOT_FINISH = "no_finish";  //未成交

    public SendListAdapter(Context context,List<SendEntity> list, ItemContentClick itemContentClick) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mItemContentClick = itemContentClick;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_send, viewGroup, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.tvOrderSn = (TextView) view.findViewById(R.id.tv_order_sn);
            holder.tvOrderCus = (TextView) view.findViewById(R.id.tv_cus);
            holder.tvOrderPhone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);

            holder.btn1 = (Button) view.findViewById(R.id.btn_1);
            holder.btn2 = (Button) view.findViewById(R.id.btn_2);

            view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so the anonymous listeners below can capture it.
        final SendEntity sendEntity = mList.get(i);
        holder.tvTitle.setText(sendEntity.getService_name());
        holder.tvOrderSn.setText("订单编号：" + sendEntity.getShop_order_sn());
        holder.tvOrderCus.setText("客户姓名：" + sendEntity.getClient_name());
        holder.tvOrderPhone.setText(sendEntity.getClient_mobile());
        holder.tvOrderPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the entity, not the TextView, so the click always sends
                // the bound client's mobile.
                mItemContentClick.phoneClick(sendEntity.getClient_mobile());
            }
        });
        holder.tvOrderTime.setText("下单时间：" + sendEntity.getAdd_time());

        //按钮显示状态
        String status = sendEntity.getOrder_status();
        // Both buttons are hidden first so a recycled row does not keep buttons from another
        // status. Only statuses "0" and "1" show any buttons again.
        holder.btn1.setVisibility(View.GONE);
        holder.btn2.setVisibility(View.GONE);
        // A switch on a String compares with equals; a null status makes the switch throw
        // NullPointerException.
        switch (status){
            // Status "0" shows one button, which reports GET_ORDER.
            case "0":  //立即接单
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setText("立即接单");
                holder.btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemContentClick.btnClick(i, GET_ORDER);
                    }
                });

                break;

            // Status "1" shows two buttons: btn1 reports HAS_FINISH and btn2 reports NOT_FINISH,
            // both with this row's position.
            case "1":  //已成交和未成交
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setText("已成交");
                holder.btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemContentClick.btnClick(i, HAS_FINISH);
                    }
                });

                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setText("未成交");
                holder.btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemContentClick.btnClick(i, NOT_FINISH);
                    }
                });

                break;
        }

        // Set for every status, with a ">" appended to the entity's label.
        holder.tvStatus.setText(sendEntity.getStatus_label() + ">");  //下面的状态


        return view;
    }


    private final class ViewHolder{
        TextView tvTitle;
        TextView tvStatus;  //状态 ，有背景

        TextView tvOrderSn; //订单编号
        TextView tvOrderCus;  //客户名称
        TextView tvOrderPhone; //客户电话
        TextView tvOrderTime;  //下单时间
        Button btn1, btn2;
    }

    /**
     * Position is the index into the constructor's list; type is one of the three constants above.
     */
    public interface ItemContentClick {
        void btnClick(int position, String type);
        void phoneClick(String phone);
    }
}
