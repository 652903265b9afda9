/*
 * Binds one row per worker rating entry: avatar, name, trade, phone, service score, service count
 * and good-review count, with the phone number tappable. The list is held by reference and each
 * row is bound from it by position. The only event sent out is phoneClick, carrying the phone text
 * shown in the row.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.WorkerPraiseEntity;
import com.zalmeto.zfxp.network.RequestSender;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WorkerPraiseListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Caller-owned list; getCount reports its current size and getView reads it by position.
     */
    private List<WorkerPraiseEntity> mList;

    /**
     * Receives phone taps; it is called without a null check, so it must not be null.
     */
    private ItemContentClick mItemContentClick;

    private RequestSender mRequestSender;

    public interface ItemContentClick{
        /**
         * 点击拨打电话的事件
         * @param phone 电话号码
         */
        void phoneClick(String phone);
    }

    /**
     * RequestSender is obtained once from the context and reused for every row's avatar.
     */
    public WorkerPraiseListAdapter(Context context, List<WorkerPraiseEntity> list, ItemContentClick itemContentClick) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mItemContentClick = itemContentClick;
        this.mRequestSender = RequestSender.getInstance(context);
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
        CircleImageView ivAvatar;                //头像
        TextView tvName;                         //工人姓名
        TextView tvWorkerType;                   //工种
        TextView tvPhone;                        //手机
        TextView tvServerPoint;                  //服务评分
        TextView tvServerTimes;                  //服务次数
        TextView tvPraiseTimes;                  //好评次数
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups run only for a new row; recycled rows get their holder back
        // through the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.layout_item_worker_praise,parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = (CircleImageView)convertView.findViewById(R.id.profile_image);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tvWorkerType = (TextView)convertView.findViewById(R.id.tv_worker_type);
            holder.tvPhone = (TextView)convertView.findViewById(R.id.tv_phone);
            holder.tvServerPoint = (TextView)convertView.findViewById(R.id.tv_server_point);
            holder.tvServerTimes = (TextView)convertView.findViewById(R.id.tv_server_times);
            holder.tvPraiseTimes = (TextView)convertView.findViewById(R.id.tv_praise_times);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        WorkerPraiseEntity worker = mList.get(position);
        mRequestSender.loadImage("",holder.ivAvatar, R.drawable.ic_parise_avatar_defaut);
        // Values are shown as given, without label prefixes, and every field is rewritten on each
        // bind so recycled rows do not keep old text.
        holder.tvName.setText(worker.getWorker_name());
        holder.tvWorkerType.setText(worker.getWorker_model_name());
        holder.tvPhone.setText(worker.getWorker_mobile());
        holder.tvServerPoint.setText(worker.getService_point());
        holder.tvServerTimes.setText(worker.getService_num());
        holder.tvPraiseTimes.setText(worker.getEvaluate_num());

        // Copied into a final local so the listener can read the phone view; the text is read at
        // tap time and so matches the worker now shown in the row.
        final ViewHolder finalHolder = holder;
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.phoneClick(finalHolder.tvPhone.getText().toString());
            }
        });
        return convertView;
    }
}
