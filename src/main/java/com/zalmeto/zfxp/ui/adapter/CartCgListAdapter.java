/*
 * Binds a list of OrderCgItemEntity rows into layout_item_cg rows, each showing four labelled
 * fields and an edit and a delete button. getView inflates a row only when the list view offers
 * none to recycle, caching its views in a ViewHolder stored as the view's tag, then fills the
 * fields from the entity at that position. Button taps go back to the caller through
 * ItemContentClick with the row position, so the caller decides what edit and delete do to its own
 * list.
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
import com.zalmeto.zfxp.entity.OrderCgItemEntity;

import java.util.List;

/**
 * Saved drafts, one per booked order, each with an edit and a delete button.
 */
public class CartCgListAdapter extends BaseAdapter {
    /**
     * The caller's list, kept by reference; getCount and getView read it on each call, so the
     * caller changes it and calls notifyDataSetChanged to redraw.
     */
    private List<OrderCgItemEntity> mList;
    private LayoutInflater mInflater;
    private ItemContentClick mItemContentClick;

    /**
     * Both callbacks get the row position.
     */
    public interface ItemContentClick {
        void goEdit(int position);
        void goDel(int position);
    }

    public CartCgListAdapter(Context context, List<OrderCgItemEntity> list, ItemContentClick itemContentClick) {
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
        ViewHolder holder;
        // Only a new row is inflated and searched for its views; a recycled row brings its holder
        // back through the tag set below.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_cg, viewGroup, false);
            holder = new ViewHolder();
            holder.orderSn = (TextView) view.findViewById(R.id.tv_order_sn);
            holder.customerName = (TextView) view.findViewById(R.id.tv_cus);
            holder.customerMobile = (TextView) view.findViewById(R.id.tv_phone);
            holder.createTime = (TextView) view.findViewById(R.id.tv_time);
            holder.btnEdit = (Button) view.findViewById(R.id.btn_edit);
            holder.btnDel = (Button) view.findViewById(R.id.btn_del);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderCgItemEntity entity = mList.get(i);
        holder.orderSn.setText("订单编号：" + entity.getOrder_sn());
        holder.customerName.setText("客户姓名：" + entity.getName());
        holder.customerMobile.setText("客户手机：" + entity.getMobile());
        holder.createTime.setText("创建时间：" + entity.getAdd_time());

        // Both listeners are set again on every bind, so a recycled row reports the position it
        // now shows, not the one it was built for.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.goEdit(i);
            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.goDel(i);
            }
        });
        return view;
    }

    private final class ViewHolder {
        TextView orderSn, customerName, customerMobile, createTime;
        Button btnEdit, btnDel;
    }
}
