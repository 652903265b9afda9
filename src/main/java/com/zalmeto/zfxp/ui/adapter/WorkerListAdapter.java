/*
 * Feeds a list view with one row per worker, showing avatar, name, trade, phone, rating and a
 * freeze or unfreeze action whose look follows the worker's status string. The adapter keeps the
 * caller's list by reference, so the row count and contents follow whatever that list holds when
 * the view is next redrawn. Each bind reuses the row's holder, sets every field and both stripe
 * views, and installs new click listeners. Taps are not acted on here: the phone text goes to
 * phoneClick and the row index goes to operate on the callback given at construction.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.WorkerItemEntity;
import com.zalmeto.zfxp.network.RequestSender;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WorkerListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Caller-owned list read by position in getView; getCount reports its current size.
     */
    private List<WorkerItemEntity> mList;

    /**
     * Receives phone and freeze or unfreeze taps; it is called without a null check, so it must
     * not be null.
     */
    private ItemContentClick mItemContentClick;

    private RequestSender mRequestSender;

    /**
     * Background colours for the action text, resolved once in the constructor so each bind only
     * passes an int.
     */
    private int mNormalColor;
    private int mStopColor;

    /**
     * Callback the hosting screen implements; the adapter only reports taps and never changes a
     * worker's status itself.
     */
    public interface ItemContentClick{
        /**
         * 点击拨打电话的事件
         * @param phone 电话号码
         */
        void phoneClick(String phone);
        /**
         * 冻结或解冻点击事件
         * @param position 序列号
         */
        void operate(int position);
    }

    public WorkerListAdapter(Context context, List<WorkerItemEntity> list, ItemContentClick itemContentClick) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mItemContentClick = itemContentClick;
        // RequestSender is obtained once from the context and reused to load every row's avatar.
        this.mRequestSender = RequestSender.getInstance(context);
        mNormalColor = context.getResources().getColor(R.color.worker_normal);
        mStopColor = context.getResources().getColor(R.color.worker_stop);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position; getView reads rows from
        // mList by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    private final class ViewHolder{
        CircleImageView ivAvatar;                //头像
        TextView tvName;                         //工人姓名
        TextView tvWorkerType;                   //工种
        TextView tvPhone;                        //手机
        TextView tvPraise;                       //评分
        TextView tvOpera;                        //操作文本
        View vStopBg1;                           //内部斜线
        View vStopBg2;                           //外部斜线
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups run only for a new row; a recycled row gets its holder back from
        // the tag, so the tag must be set before the view is returned.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.layout_item_worker,parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = (CircleImageView)convertView.findViewById(R.id.profile_image);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tvWorkerType = (TextView)convertView.findViewById(R.id.tv_worker_type);
            holder.tvPhone = (TextView)convertView.findViewById(R.id.tv_phone);
            holder.tvPraise = (TextView)convertView.findViewById(R.id.tv_praise);
            holder.tvOpera = (TextView)convertView.findViewById(R.id.tv_opera);
            holder.vStopBg1 = (View)convertView.findViewById(R.id.v_stop_bg_1);
            holder.vStopBg2 = (View)convertView.findViewById(R.id.v_stop_bg_2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // Every field is set on each bind, because a recycled row keeps the previous worker's
        // values until they are overwritten.
        WorkerItemEntity worker = mList.get(position);
        // The avatar is loaded through RequestSender with ic_woker_defuat as the default drawable.
        mRequestSender.loadImage(worker.getUser_picture(), holder.ivAvatar, R.drawable.ic_woker_defuat);
        holder.tvName.setText("工人姓名："+worker.getWorker_name());
        holder.tvWorkerType.setText("工种："+worker.getWorker_model_name());
        holder.tvPhone.setText(worker.getWorker_mobile());
        holder.tvPraise.setText(worker.getService_point());
        // Status "1" shows 冻结 on the normal colour with both stripes invisible, and "2" shows 解冻
        // on the stop colour with both stripes visible. Each branch sets all four properties, so a
        // recycled row never keeps another worker's stripes.
        switch (mList.get(position).getStatus()){
            case "1":           //正常
                holder.tvOpera.setText("冻结");
                holder.tvOpera.setBackgroundColor(mNormalColor);
                holder.vStopBg1.setVisibility(View.INVISIBLE);
                holder.vStopBg2.setVisibility(View.INVISIBLE);
                break;
            case "2":           //已冻结
                holder.tvOpera.setText("解冻");
                holder.tvOpera.setBackgroundColor(mStopColor);
                holder.vStopBg1.setVisibility(View.VISIBLE);
                holder.vStopBg2.setVisibility(View.VISIBLE);
                break;
            // Any other status is drawn the same way as "1".
            default:            //未设定状态
                holder.tvOpera.setText("冻结");
                holder.tvOpera.setBackgroundColor(mNormalColor);
                holder.vStopBg1.setVisibility(View.INVISIBLE);
                holder.vStopBg2.setVisibility(View.INVISIBLE);
                break;
        }

        // The listener is replaced on every bind and captures the final position, so a recycled
        // view reports the row it currently shows.
        holder.tvOpera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.operate(position);
            }
        });

        // Copied into a final local so the anonymous listener can read the holder; the phone text
        // is read at tap time and is the mobile number set above.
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
