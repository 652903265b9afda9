/*
 * Binds a list of OrderProEntity records to rows of a timeline-style list, each showing a time, a
 * rich-text tip, optional worker details, a grid of action buttons and a grid of worker photos.
 * getView reuses inflated rows through a ViewHolder kept in the view tag, then sets every optional
 * section's visibility again from the current entity, so a recycled row does not keep an earlier
 * entry's sections. Phone, button and picture clicks go to the ItemClickListener given at
 * construction, along with the row position. The photo grid also gets its own item click listener,
 * which opens PicReviewActivity.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.entity.OrderProEntity;
import com.zalmeto.zfxp.network.RequestSender;
import com.zalmeto.zfxp.ui.view.DigitalGridView;
import com.zalmeto.zfxp.util.MyCommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderProAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and getCount reads its size on every call, so callers that
     * change this list should call notifyDataSetChanged afterwards.
     */
    private List<OrderProEntity> mList;

    private LayoutInflater mInflater;
    private Context mContext;
    private RequestSender mRequestSender; //网络请求

    private ItemClickListener mItemClickListener;  //监听

    public OrderProAdapter(Context context, List<OrderProEntity> list, ItemClickListener itemClickListener) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mItemClickListener = itemClickListener;
        // Used here only to load the worker avatar into the circular image view.
        mRequestSender = RequestSender.getInstance(context);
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

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means a fresh row: inflate it and cache every child lookup in a ViewHolder;
        // otherwise the holder saved in the tag is reused and no lookups are repeated.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_order_pro, viewGroup, false);
            holder = new ViewHolder();
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.ivPoint = (ImageView) view.findViewById(R.id.iv_point);
            holder.vBottom = view.findViewById(R.id.v_bottom);
            holder.vTop = view.findViewById(R.id.v_top);
            holder.gvBtn = (DigitalGridView) view.findViewById(R.id.gv_btn);
            holder.llWorkerMsg = (LinearLayout) view.findViewById(R.id.ll_worker_msg);
            holder.ivWorker = (CircleImageView) view.findViewById(R.id.profile_image);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvWorkerType = (TextView) view.findViewById(R.id.tv_worker_type);
            holder.tvWorkerPhone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tvWorkDesc = (TextView) view.findViewById(R.id.tv_work_desc);
            holder.tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
            holder.tvPicDesc = (TextView) view.findViewById(R.id.tv_pic_desc);
            holder.gvWorkPic = (DigitalGridView) view.findViewById(R.id.gv_pic);
            holder.vLine = view.findViewById(R.id.v_line);

            view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();
        }

        OrderProEntity orderProEntity = mList.get(i);

        //显示上下线
        if(i == 0){
            // The first row hides its upper connector so the timeline starts at its point;
            // INVISIBLE rather than GONE keeps the space, so the point stays aligned with other
            // rows.
            holder.vTop.setVisibility(View.INVISIBLE);
        }else {
            holder.vTop.setVisibility(View.VISIBLE);
        }

        // The last row hides its lower connector and divider. With 3 entries, row 2 hides them and
        // rows 0 and 1 show them. Both branches set visibility because a recycled row may come
        // from another position.
        if(i == mList.size() - 1){
            holder.vBottom.setVisibility(View.INVISIBLE);

            //线
            holder.vLine.setVisibility(View.INVISIBLE);
        }else {
            holder.vBottom.setVisibility(View.VISIBLE);
            holder.vLine.setVisibility(View.VISIBLE);
        }

        //设置显示时间
        holder.tvTime.setText(orderProEntity.getTime());

        //内容
        MyCommonUtil.setTvContentByUbb(holder.tvContent, orderProEntity.getTips().get(0));

        //如果有工人信息，那么把信息显示
        final List<ActionsEntity> btnList = orderProEntity.getActions();
        // The worker block appears only when the entity has a worker; GONE removes the whole
        // section from the layout when it does not.
        if(orderProEntity.getWorker() != null){
            holder.llWorkerMsg.setVisibility(View.VISIBLE);

            //头像
            mRequestSender.loadImage("", holder.ivWorker, R.drawable.ic_woker_defuat);

            holder.tvName.setText("工人姓名：" + orderProEntity.getWorker().getWorker_name());
            holder.tvWorkerType.setText("工种：" + orderProEntity.getWorker().getWorker_model());

            holder.tvWorkerPhone.setText(orderProEntity.getWorker().getWorker_mobile());
            holder.tvWorkDesc.setText(orderProEntity.getWorker().getTask_name());
            // The time limit shows as "start - end", built from the worker's two time fields.
            holder.tvTimeLimit.setText(orderProEntity.getWorker().getStart_time() + " - " + orderProEntity.getWorker().getEnd_time());

            //监听事件
            holder.tvWorkerPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read from the TextView at click time. The listener is set
                    // again on every bind, so it sends the number of the entity now bound to this
                    // row.
                    mItemClickListener.phoneClick(holder.tvWorkerPhone.getText().toString());
                }
            });


        }else {
            holder.llWorkerMsg.setVisibility(View.GONE);
        }

        //按钮显示
        if(btnList != null && btnList.size() > 0){
            holder.gvBtn.setVisibility(View.VISIBLE);
            //适配
            holder.gvBtn.setAdaptScrollView(true);

            // A new button adapter is built on each bind. Its callback gives the index j within
            // this row's actions, which is mapped back to the action entity. For example, tapping
            // the second button in row 3 calls btnClick(3, actions.get(1)).
            OrderProGvBtnAdapter btnAdapter = new OrderProGvBtnAdapter(mContext, orderProEntity.getActions(), new OrderProGvBtnAdapter.ItemClickListener() {
                @Override
                public void operate(int j) {
                    mItemClickListener.btnClick(i, btnList.get(j));
                }
            });

            holder.gvBtn.setAdapter(btnAdapter);

        }else {
            holder.gvBtn.setVisibility(View.GONE);
        }

        //图片相关的
        final List<String> tips = orderProEntity.getTips();
        // The second tip, if present, becomes the picture description. A tips list of size 1 hides
        // it, and tips past index 1 are not shown.
        if(tips != null && tips.size() > 1){
            holder.tvPicDesc.setVisibility(View.VISIBLE);
            MyCommonUtil.setTvContentByUbb(holder.tvPicDesc, tips.get(1));
        }else {
            holder.tvPicDesc.setVisibility(View.GONE);
        }

        //工人图片
        final List<String> workerPicList = orderProEntity.getWorker_pics();
        if(workerPicList != null && workerPicList.size() > 0){
            holder.gvWorkPic.setVisibility(View.VISIBLE);

            //适配
            holder.gvWorkPic.setAdaptScrollView(true);

            // As with the buttons, the callback adds the row position, so picClick receives (row,
            // photo index).
            OrderProGvPicAdapter picAdapter = new OrderProGvPicAdapter(mContext, workerPicList, new OrderProGvPicAdapter.ItemClickListener() {
                @Override
                public void operate(int j) {
                    mItemClickListener.picClick(i, j);
                }
            });

            holder.gvWorkPic.setAdapter(picAdapter);

            holder.gvWorkPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // This inner i shadows the row position and is the tapped photo's index in
                    // workerPicList. The cast requires getWorker_pics to return an ArrayList.
                    PicReviewActivity.actionStart(mContext, (ArrayList<String>) workerPicList, i, true);
                }
            });

        }else {
            holder.gvWorkPic.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * One instance per inflated row, stored in the row's tag so recycled rows skip findViewById.
     */
    private final class ViewHolder{
        TextView tvContent;
        TextView tvTime;
        ImageView ivPoint;
        View vBottom;
        View vTop;

        DigitalGridView gvBtn;

        LinearLayout llWorkerMsg;
        TextView tvName;  //工人姓名
        CircleImageView ivWorker;  //工人头像
        TextView tvWorkerType;  //工种
        TextView tvWorkerPhone;  //工人电话

        TextView tvWorkDesc;  //工作描述
        TextView tvTimeLimit;  //时间限制

        TextView tvPicDesc;  //图片描述
        DigitalGridView gvWorkPic;

        View vLine;  //线

    }


    /**
     * Callbacks for the owning screen. Positions are indexes into the list passed to the
     * constructor.
     */
    public interface ItemClickListener {
        void btnClick(int position, ActionsEntity entity);
        void phoneClick(String phone);
        void picClick(int position, int gvPosition);
    }
}
