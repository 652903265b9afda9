/*
 * Renders a vertical payment progress timeline for an order, one row per progress entry, with a
 * time, rich content text, an optional payment breakdown and an optional grid of action buttons.
 * The connectors above and below each point are hidden at the ends of the list, so the line starts
 * at the first entry and stops at the last. Each bind builds fresh nested adapters:
 * OrderPayProDetailAdapter over the entry's price set, and OrderProGvBtnAdapter over its actions.
 * The button adapter's tapped index is mapped back to its ActionsEntity and passed to
 * ItemClickListener.btnClick.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.entity.OrderPayProEntity;
import com.zalmeto.zfxp.ui.view.DigitalGridView;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.zalmeto.zfxp.util.MyCommonUtil;

import java.util.List;

public class OrderPayProAdapter extends BaseAdapter {
    private List<OrderPayProEntity> mList;
    private LayoutInflater mInflater;
    /**
     * Kept so that getView can construct the nested adapters.
     */
    private Context mContext;
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void btnClick(ActionsEntity entity);
    }

    public OrderPayProAdapter(Context context, List<OrderPayProEntity> list, ItemClickListener listener) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mItemClickListener = listener;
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
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_order_pay_pro, viewGroup, false);
            holder = new ViewHolder();
            holder.ivPoint = (ImageView) view.findViewById(R.id.iv_point);
            holder.vBottom = view.findViewById(R.id.v_bottom);
            holder.vTop = view.findViewById(R.id.v_top);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.llPayDetail = (LinearLayout) view.findViewById(R.id.ll_pay_detail);
            holder.lvMoney = (DigitalListView) view.findViewById(R.id.lv_money);
            holder.gvBtn = (DigitalGridView) view.findViewById(R.id.gv_btn);
            holder.vLine = view.findViewById(R.id.v_line);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderPayProEntity item = mList.get(i);
        // The first row hides the upper connector, and the last row hides the lower connector and
        // v_line. With three entries, row 0 has no top and row 2 no bottom; a single entry hides
        // both.
        if (i == 0) {
            holder.vTop.setVisibility(View.INVISIBLE);
        } else {
            holder.vTop.setVisibility(View.VISIBLE);
        }
        if (i == mList.size() - 1) {
            holder.vBottom.setVisibility(View.INVISIBLE);
            holder.vLine.setVisibility(View.INVISIBLE);
        } else {
            holder.vBottom.setVisibility(View.VISIBLE);
            holder.vLine.setVisibility(View.VISIBLE);
        }
        holder.tvTime.setText(item.getTime());
        // Only the first tip is shown, so every entry needs at least one tip, or get(0) throws
        // IndexOutOfBoundsException.
        MyCommonUtil.setTvContentByUbb(holder.tvContent, item.getTips().get(0));
        // When data is present, its price set feeds a new detail adapter in the nested list;
        // without data the whole payment detail block is gone.
        if (item.getData() != null) {
            holder.llPayDetail.setVisibility(View.VISIBLE);
            holder.lvMoney.setIsAdapterScrollView(true);
            OrderPayProDetailAdapter payProDetailAdapter = new OrderPayProDetailAdapter(mContext, item.getData().getPrice_set());
            holder.lvMoney.setAdapter(payProDetailAdapter);
        } else {
            holder.llPayDetail.setVisibility(View.GONE);
        }

        // btnList is final so the anonymous listener can map a tapped index back to its action;
        // the grid is shown only for a non-empty list.
        final List<ActionsEntity> btnList = item.getActions();
        if (btnList != null && btnList.size() > 0) {
            holder.gvBtn.setVisibility(View.VISIBLE);
            holder.gvBtn.setAdaptScrollView(true);
            // The index given to operate refers to item.getActions(), the same list as btnList, so
            // btnList.get(index) yields the tapped action.
            OrderProGvBtnAdapter orderProGvBtnAdapter = new OrderProGvBtnAdapter(mContext,
                    item.getActions(), new OrderProGvBtnAdapter.ItemClickListener() {
                @Override
                public void operate(int index) {
                    mItemClickListener.btnClick(btnList.get(index));
                }
            });
            holder.gvBtn.setAdapter(orderProGvBtnAdapter);
        } else {
            holder.gvBtn.setVisibility(View.GONE);
        }

        return view;
    }

    private final class ViewHolder {
        ImageView ivPoint;
        View vBottom, vTop, vLine;
        TextView tvContent, tvTime;
        LinearLayout llPayDetail;
        DigitalListView lvMoney;
        DigitalGridView gvBtn;
    }
}
