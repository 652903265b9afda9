/*
 * Binds booking order entries to recycled row views showing order number, service name and type,
 * customer name, creation time and mobile. On each bind it reads the selected order id from shared
 * preferences. The matching row is marked as already chosen on a transparent background, and every
 * other row gets the accent button style. Tapping the select button passes the row position to the
 * ItemContentClick callback; the adapter itself never writes the preference.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.BookItemEntity;
import com.solletor.common_util.SharePreferenceUtil;

import java.util.List;

public class OrderBookListAdapter extends BaseAdapter {
    private List<BookItemEntity> mList;
    private LayoutInflater mInflater;
    /**
     * Receives the position of the row whose select button was tapped.
     */
    private ItemContentClick mItemContentClick;
    private int mTransparentColor, mTextColor, mWhiteColor;
    private Drawable mBtnBgDrawable;

    public interface ItemContentClick {
        void goOrder(int index);
    }

    public OrderBookListAdapter(Context context, List<BookItemEntity> list, ItemContentClick itemContentClick) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
        this.mItemContentClick = itemContentClick;
        // Colors and the button background are resolved once; the drawable serves as a template
        // that getView copies for each row.
        this.mTransparentColor = context.getResources().getColor(R.color.transparent);
        this.mTextColor = context.getResources().getColor(R.color.comm_text_color);
        this.mBtnBgDrawable = context.getResources().getDrawable(R.drawable.btn_accent_small_selector);
        this.mWhiteColor = context.getResources().getColor(R.color.white);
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
            view = mInflater.inflate(R.layout.layout_item_book, viewGroup, false);
            holder = new ViewHolder();
            holder.orderSn = (TextView) view.findViewById(R.id.tv_0);
            holder.serviceName = (TextView) view.findViewById(R.id.tv_1);
            holder.serviceType = (TextView) view.findViewById(R.id.tv_2);
            holder.customerName = (TextView) view.findViewById(R.id.tv_3);
            holder.createTime = (TextView) view.findViewById(R.id.tv_4);
            holder.customerMobile = (TextView) view.findViewById(R.id.tv_5);
            holder.selectButton = (TextView) view.findViewById(R.id.tv_6);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.orderSn.setText(mList.get(i).getOrder_sn());
        holder.serviceName.setText("服务名称：" + mList.get(i).getService_name());
        holder.serviceType.setText("服务类型：" + mList.get(i).getService_type());
        holder.customerName.setText("客户名称：" + mList.get(i).getName());
        holder.createTime.setText("创建时间：" + mList.get(i).getAdd_time());
        holder.customerMobile.setText("客户手机：" + mList.get(i).getMobile());

        // The preference is read on every bind, so the marker follows the stored id whenever rows
        // are rebound; "" is the default when nothing is stored.
        String selectId = SharePreferenceUtil.getValue(viewGroup.getContext(), "share_preference_select_order_id", "");
        if (selectId.equals(mList.get(i).getOrder_id())) {
            holder.selectButton.setBackgroundColor(mTransparentColor);
            holder.selectButton.setTextColor(mTextColor);
            holder.selectButton.setText("已选择");
        } else {
            // A new drawable is built from the shared constant state, so each button owns its own
            // instance instead of every row sharing mBtnBgDrawable.
            holder.selectButton.setBackgroundDrawable(mBtnBgDrawable.getConstantState().newDrawable());
            holder.selectButton.setTextColor(mWhiteColor);
            holder.selectButton.setText("选择");
        }

        // The listener is reinstalled on every bind, so a recycled view reports its current
        // position i and not the one it was created for.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemContentClick.goOrder(i);
            }
        });
        return view;
    }

    private final class ViewHolder {
        TextView orderSn, serviceName, serviceType, customerName, createTime, customerMobile, selectButton;
    }
}
