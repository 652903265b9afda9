/*
 * Binds one row per work log entry of a dispatched order: log text, start and end time, an on-time
 * or late result, and a grid of work photos. Rows come from the caller's list, held by reference.
 * Each bind fills the text fields, picks the icon, colour and label from the is_time_done flag,
 * and either shows the photo grid with a new grid adapter or hides it when there are no photos.
 * Photo taps open PicReviewActivity with the row's photo list and the tapped index.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.entity.WorkerOrderEntity;
import com.zalmeto.zfxp.ui.view.DigitalGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工人定点派单进度条目图片显示的适配器
 */

public class WorkerOrderDetailListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<WorkerOrderEntity.WorkerDetailBean> mList;
    private Context mContext;

    /**
     * Result icons and colours are loaded once in the constructor and shared by all rows.
     */
    private Drawable mFinishIcon;
    private Drawable mNotFinishIcon;

    private int mFinishColor;
    private int mNotFinishColor;

    private ItemClickListener mItemClickListener;

    public interface ItemClickListener{
        void picClick(int position);
    }

    public WorkerOrderDetailListAdapter(Context context, List<WorkerOrderEntity.WorkerDetailBean> list, ItemClickListener itemClickListener) {
        this.mList = list;
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
        this.mInflater = LayoutInflater.from(context);
        mFinishIcon = context.getResources().getDrawable(R.drawable.ic_finished);
        mNotFinishIcon = context.getResources().getDrawable(R.drawable.ic_not_finished);
        mFinishColor = context.getResources().getColor(R.color.finish_color);
        mNotFinishColor = context.getResources().getColor(R.color.not_finish_color);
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

    /**
     * Caches the row's child views in its tag so recycled rows skip findViewById.
     */
    private final class ViewHolder{
        ImageView ivResult;           //是否完成任务
        TextView tvLog;              //任务说明
        TextView tvTime;             //完成时间说明
        TextView tvResult;           //完成任务结果
        DigitalGridView gvWorkPic;    //图片容器
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups run only for a new row; recycled rows get their holder back
        // through the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.layout_item_worker_order_detail,parent, false);
            holder = new ViewHolder();
            holder.ivResult = (ImageView)convertView.findViewById(R.id.iv_result);
            holder.tvLog = (TextView)convertView.findViewById(R.id.tv_log);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tvResult = (TextView)convertView.findViewById(R.id.tv_result);
            holder.gvWorkPic = (DigitalGridView)convertView.findViewById(R.id.gv_pic);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        WorkerOrderEntity.WorkerDetailBean bean = mList.get(position);
        holder.tvLog.setText("工作日志："+bean.getWork_msg());
        // Start and end are joined with one space, so values A and B show as "时间：A B".
        holder.tvTime.setText("时间："+bean.getWork_start_time()+" "+bean.getWork_end_time());

        // 0 sets the not-finished icon, colour and 未按时完成任务; 1 sets the finished set and 已按时完成任务.
        // There is no default branch, so any other value leaves the icon, colour and label the
        // recycled view already had.
        switch (bean.getIs_time_done()){
            case 0:                               //未按时完成
                holder.ivResult.setImageDrawable(mNotFinishIcon);
                holder.tvResult.setTextColor(mNotFinishColor);
                holder.tvResult.setText("未按时完成任务");
                break;
            case 1:                               //按时完成
                holder.ivResult.setImageDrawable(mFinishIcon);
                holder.tvResult.setTextColor(mFinishColor);
                holder.tvResult.setText("已按时完成任务");
                break;
        }

        // Final so both listeners below can capture it; they cast it to ArrayList, so the list
        // returned by getWork_pics must be an ArrayList at run time or the tap throws
        // ClassCastException.
        final List<String> workerPicList = bean.getWork_pics();
        // A null or empty photo list hides the grid with GONE, which also removes the space it
        // takes.
        if(workerPicList != null && workerPicList.size() > 0){
            holder.gvWorkPic.setVisibility(View.VISIBLE);
            holder.gvWorkPic.setAdaptScrollView(true);
            // A new grid adapter is built on each bind for this row's pictures. A tapped picture
            // opens this row's pictures at the tapped index.
            OrderProGvPicAdapter orderProGvPicAdapter = new OrderProGvPicAdapter(mContext, workerPicList
                    , new OrderProGvPicAdapter.ItemClickListener() {
                @Override
                public void operate(int position) {
                    PicReviewActivity.actionStart(mContext, (ArrayList<String>)workerPicList, position, true);
                }
            });
            holder.gvWorkPic.setAdapter(orderProGvPicAdapter);

            // The grid's own item click opens the same viewer; the position here is the picture's
            // index in the grid, not the row's.
            holder.gvWorkPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //查看大图
                    PicReviewActivity.actionStart(mContext, (ArrayList<String>)workerPicList, position, true);
                }
            });
        }else{
            // The grid must be hidden explicitly, since a recycled row may still have it visible
            // from an earlier row with photos.
            holder.gvWorkPic.setVisibility(View.GONE);
        }
        return convertView;
    }
}
