/*
 * Lists workers for a checker, showing each one's avatar, name, trade, phone and a status label
 * colored by whether the worker is idle or busy. Rows reuse a ViewHolder taken from the view tag,
 * and avatars load through the shared RequestSender.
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

public class CheckerWorkerListAdapter extends BaseAdapter {


    private List<WorkerItemEntity> mList;

    private LayoutInflater mInflater;

    private RequestSender mRequestSender;

    /**
     * The colors for the idle and busy status labels, read once in the constructor.
     */
    private int mGreenColor,mRedColor;

    public CheckerWorkerListAdapter(Context context, List<WorkerItemEntity> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mRequestSender = RequestSender.getInstance(context);
        this.mGreenColor = context.getResources().getColor(R.color.finish_color);
        this.mRedColor = context.getResources().getColor(R.color.red);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_checker_worker, viewGroup, false);
            holder = new ViewHolder();
            holder.ivAvatar = view.findViewById(R.id.profile_image);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvStatus = view.findViewById(R.id.tv_status);
            holder.tvWorkerType = view.findViewById(R.id.tv_worker_type);
            holder.tvPhone = view.findViewById(R.id.tv_phone);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        WorkerItemEntity item = mList.get(i);

        // The worker picture is loaded into the round avatar view, with ic_woker_defuat passed as
        // the default image resource.
        mRequestSender.loadImage(item.getUser_picture(),
                holder.ivAvatar,R.drawable.ic_woker_defuat);

        // Each field is shown after a fixed label, and a null value is appended as text by string
        // concatenation.
        holder.tvName.setText("工人姓名："+item.getWorker_name());
        holder.tvWorkerType.setText("工种："+item.getWorker_model_name());
        holder.tvPhone.setText("工人电话："+item.getWorker_mobile());

        // An In_worker value of 0 shows "空闲 >" in the green color, and 1 shows "执行任务中 >" in red.
        // Any other value leaves the label's text and color unchanged, so a recycled row keeps
        // whatever status it showed before.
        switch (mList.get(i).getIn_worker()) {
            case 0:
                holder.tvStatus.setText("空闲 >");
                holder.tvStatus.setTextColor(mGreenColor);
                break;
            case 1:
                holder.tvStatus.setText("执行任务中 >");
                holder.tvStatus.setTextColor(mRedColor);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Holds the views found once per inflated row, so rebinding does not need to search the layout
     * again.
     */
    private final class ViewHolder {
        CircleImageView ivAvatar;
        TextView tvName, tvWorkerType,tvPhone,tvStatus;
    }
}
