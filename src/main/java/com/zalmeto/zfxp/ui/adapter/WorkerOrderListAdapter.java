/*
 * Shows one card per worker order: service name, order number, task, time range, and a nested list
 * of that order's work log rows. For each order that has details, a new
 * WorkerOrderDetailListAdapter is set on the nested list, which in turn builds a photo grid per
 * detail row, giving a three-level chain of order, detail row and photo. A picClick from a detail
 * adapter is forwarded to this adapter's listener with the order position and the detail index.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.WorkerOrderEntity;
import com.zalmeto.zfxp.network.RequestSender;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.List;

/**
 * 工人定点派单列表项适配器
 */
public class WorkerOrderListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Caller-owned list of orders, read by position on each bind.
     */
    private List<WorkerOrderEntity> mList;

    private Context mContext;
    /**
     * Receives forwarded picture taps as order index plus detail index.
     */
    private ItemClickListener mItemClickListener;

    private RequestSender mRequestSender;
    public interface ItemClickListener{
        void picClick(int order, int item);
    }

    public WorkerOrderListAdapter(Context context, List<WorkerOrderEntity> list, ItemClickListener itemClickListener) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        mRequestSender = RequestSender.getInstance(context);
        // The context is kept because each bind passes it to the nested detail adapter.
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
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

    private final class ViewHolder{
        TextView tvOrderTitle;            //定单名称
        TextView tvOrderSn;               //定单号
        TextView tvTask;                  //任务名称
        TextView tvTime;                  //定单时间
        DigitalListView lvList;           //子列表
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups run only for a new card; recycled cards get their holder back
        // through the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.layout_item_worker_order,parent, false);
            holder = new ViewHolder();
            holder.tvOrderTitle = (TextView)convertView.findViewById(R.id.tv_order_title);
            holder.tvOrderSn = (TextView)convertView.findViewById(R.id.tv_order_sn);
            holder.tvTask = (TextView)convertView.findViewById(R.id.tv_task);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            holder.lvList = (DigitalListView)convertView.findViewById(R.id.lv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        WorkerOrderEntity workerOrder = mList.get(position);
        holder.tvOrderTitle.setText("订单名称："+workerOrder.getService_name());
        holder.tvOrderSn.setText(workerOrder.getOrder_sn());
        holder.tvTask.setText("任务："+workerOrder.getTask_name());
        // The time shows as start, " - ", end.
        holder.tvTime.setText("时间："+workerOrder.getStart_time()+" - "+workerOrder.getEnd_time());

        // getWorker_detail must not be null; an empty list hides the nested list with GONE so a
        // recycled card does not show another order's details.
        if(workerOrder.getWorker_detail().size() > 0){
            holder.lvList.setVisibility(View.VISIBLE);
            // A new detail adapter is built on every bind; nothing is cached between binds.
            WorkerOrderDetailListAdapter workerOrderDetailListAdapter = new WorkerOrderDetailListAdapter(mContext, workerOrder.getWorker_detail(), new WorkerOrderDetailListAdapter.ItemClickListener() {
                @Override
                public void picClick(int itemPosition) {
                    // Uses the final outer position, so a tap on the first detail of the third
                    // order arrives as picClick(2, 0).
                    mItemClickListener.picClick(position,itemPosition);
                }
            });
            holder.lvList.setIsAdapterScrollView(true);
            holder.lvList.setAdapter(workerOrderDetailListAdapter);
        }else{
            holder.lvList.setVisibility(View.GONE);
        }

        return convertView;
    }
}
