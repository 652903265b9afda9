/*
 * Binds service orders to recycled row views with title, status name, order number, amount,
 * customer name, mobile and order time, plus one action button. getView turns the order status
 * code into an internal status number, then turns that number into the button label. Two callbacks
 * leave the adapter: tapping the phone text passes the order's mobile number to phoneClick, and
 * tapping the button passes the row position to operate. The host must look up the order and
 * decide the action itself.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.OrderEntity;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private List<OrderEntity> mList;
    private LayoutInflater mInflater;
    private ItemContentClick mItemContentClick;

    /**
     * operate receives the row position. phoneClick takes the phone number as a string.
     */
    public interface ItemContentClick {
        void operate(int index);
        void phoneClick(String phone);
    }

    public OrderListAdapter(Context context, List<OrderEntity> list, ItemContentClick itemContentClick) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
        this.mItemContentClick = itemContentClick;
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
        final ViewHolder holder;
        if (view == null) {
            // Inflated only for new views; child lookups are cached in the holder, so recycled
            // rows skip findViewById.
            view = mInflater.inflate(R.layout.layout_item_order, viewGroup, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.tvOrderSn = (TextView) view.findViewById(R.id.tv_order_sn);
            holder.tvOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);
            holder.tvOrderCus = (TextView) view.findViewById(R.id.tv_cus);
            holder.tvOrderPhone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
            holder.btn1 = (Button) view.findViewById(R.id.btn_1);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderEntity entity = mList.get(i);
        holder.tvTitle.setText(entity.getService_name());
        TextUtils.isEmpty(entity.getService_price());
        holder.tvStatus.setText(entity.getOrder_status_name() + ">");
        holder.tvOrderSn.setText("订单编号：" + entity.getOrder_sn());
        holder.tvOrderMoney.setText("订单金额：¥" + entity.getOrder_money());
        holder.tvOrderCus.setText("客户姓名：" + entity.getName());
        holder.tvOrderPhone.setText(entity.getMobile());
        // The listener captures this bind's entity, so a recycled row always passes the number it
        // currently shows.
        holder.tvOrderPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemContentClick.phoneClick(entity.getMobile());
            }
        });
        holder.tvOrderTime.setText("下单时间：" + entity.getAdd_time());

        // Translation happens in two steps: the status string to a number here, then the number to
        // a label. Codes other than "50", "100", "110", "120", "130" and "140" keep -1, and the
        // status must not be null, because of the string switch.
        int status = -1;
        switch (entity.getOrder_status()) {
            case "110":
                status = 1;
                break;
            case "120":
                status = 2;
                break;
            case "100":
                status = 3;
                break;
            case "130":
                status = 4;
                break;
            case "50":
                status = 0;
                break;
            case "140":
                status = 5;
                break;
        }
        // The cancel-order text is the default and is used only for status -1. "50", "110" and
        // "120" all show the payment progress label, "100" progress, "130" reviews and "140" the
        // reason. For example, "120" gives status 2 and the payment progress label.
        String btnStr = "取消订单";
        switch (status) {
            case 1:
            case 2:
            case 0:
                btnStr = "查看付款进度";
                break;
            case 3:
                btnStr = "查看进度";
                break;
            case 4:
                btnStr = "查看评价";
                break;
            case 5:
                btnStr = "查看原因";
                break;
        }
        holder.btn1.setText(btnStr);

        // operate receives the position, not the entity, so it refers to the right order only
        // while mList still holds that order at the same index.
        holder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemContentClick.operate(i);
            }
        });
        return view;
    }

    private final class ViewHolder {
        TextView tvTitle, tvStatus, tvOrderSn, tvOrderMoney, tvOrderCus, tvOrderPhone, tvOrderTime;
        Button btn1;
    }
}
