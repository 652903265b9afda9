/*
 * Binds each offline recharge record to a recycled row view, showing its amount, a category label
 * derived from the log type, the time, the status and two notes. Colors and arrow drawables are
 * resolved once in the constructor and reused for every row. getView maps the paid flag to a
 * status color and to the visibility of the failure block. It then collapses the notes panel and
 * sets a click handler on the whole row that toggles the panel and swaps the status arrow between
 * the down and up drawables.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.OffLineRechargeItemEntity;

import java.util.List;

public class OffLineRechargeListAdapter extends BaseAdapter {
    private List<OffLineRechargeItemEntity> mList;
    private LayoutInflater mInflater;
    /**
     * Status text colors: mGreenColor for paid value "1", mNormalColor for every other paid value.
     */
    private int mGreenColor, mNormalColor;
    /**
     * Arrow drawn to the right of the status text: mDropDown while the notes panel is collapsed,
     * mDropUp while it is expanded.
     */
    private Drawable mDropUp, mDropDown;

    public OffLineRechargeListAdapter(Context context, List<OffLineRechargeItemEntity> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
        mGreenColor = context.getResources().getColor(R.color.finish_color);
        mNormalColor = context.getResources().getColor(R.color.comm_text_color);
        mDropUp = context.getResources().getDrawable(R.drawable.ic_gray_up);
        mDropDown = context.getResources().getDrawable(R.drawable.ic_gray_down);
    }

    @Override
    public int getCount() {
        // The list is read directly on each call, so it must be non-null.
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
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in a ViewHolder tag; recycled rows reuse that
        // holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_off_line_recharge, viewGroup, false);
            holder = new ViewHolder();
            holder.amount = (TextView) view.findViewById(R.id.tv_money);
            holder.category = (TextView) view.findViewById(R.id.tv_cate);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.status = (TextView) view.findViewById(R.id.tv_status);
            holder.llTotal = (LinearLayout) view.findViewById(R.id.ll_total);
            holder.tvApplyMark = (TextView) view.findViewById(R.id.tv_apply_mark);
            holder.tvOperaMark = (TextView) view.findViewById(R.id.tv_opera_mark);
            holder.llMark = (LinearLayout) view.findViewById(R.id.ll_mark);
            holder.llFail = (LinearLayout) view.findViewById(R.id.ll_fail_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OffLineRechargeItemEntity entity = mList.get(i);
        holder.amount.setText("¥" + entity.getAmount());
        String category = "";
        // Maps the log type code to a label: "1" account recharge, "2" bank card transfer, "3"
        // back-office operation, and any other code leaves the category empty. The code must not
        // be null, because a switch on a null String throws NullPointerException.
        switch (entity.getLog_type()) {
            case "1":
                category = "账户充值";
                break;
            case "2":
                category = "银行卡转账";
                break;
            case "3":
                category = "后台操作";
                break;
        }
        holder.category.setText(category);
        holder.time.setText(entity.getAdd_time());
        holder.status.setText(entity.getProcess_status_name());
        holder.tvApplyMark.setText("申请备注：" + entity.getSeller_note());
        holder.tvOperaMark.setText(entity.getAdmin_note() + "(" + entity.getPay_time() + ")");

        // The paid flag is first reduced to an index, which stays -1 unless the flag is "1" or
        // "2", so the second switch can set color and failure block visibility. For example, "2"
        // gives index 1, the normal color and a visible failure block.
        int index = -1;
        switch (mList.get(i).getIs_paid()) {
            case "1":
                index = 0;
                break;
            case "2":
                index = 1;
                break;
        }
        switch (index) {
            case 0:
                holder.status.setTextColor(mGreenColor);
                holder.llFail.setVisibility(View.GONE);
                break;
            case 1:
                holder.status.setTextColor(mNormalColor);
                holder.llFail.setVisibility(View.VISIBLE);
                break;
            default:
                holder.status.setTextColor(mNormalColor);
                holder.llFail.setVisibility(View.GONE);
                break;
        }

        // Every bind resets the row to collapsed with a down arrow, because a recycled view may
        // still be expanded from the row it showed before.
        holder.llMark.setVisibility(View.GONE);
        holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropDown, null);
        // The listener is replaced on each bind and reads the captured holder, so it toggles only
        // this view's notes panel, based on the panel's current visibility.
        holder.llTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.llMark.getVisibility() == View.GONE) {
                    holder.llMark.setVisibility(View.VISIBLE);
                    holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropUp, null);
                } else {
                    holder.llMark.setVisibility(View.GONE);
                    holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropDown, null);
                }
            }
        });
        return view;
    }

    private final class ViewHolder {
        TextView amount, category, time, status, tvApplyMark, tvOperaMark;
        LinearLayout llTotal, llMark, llFail;
    }
}
