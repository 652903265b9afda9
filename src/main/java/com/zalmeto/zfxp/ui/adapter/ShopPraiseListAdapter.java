/*
 * Shows shop reviews as rows with the reviewer's avatar, name, phone, ordered service, order
 * number, star rating and review text. Rows reuse their views through a ViewHolder kept in the
 * view tag. Tapping the phone number passes its displayed text to ItemContentClick.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ShopPraiseEntity;
import com.zalmeto.zfxp.network.RequestSender;
import com.zalmeto.zfxp.util.MyCommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShopPraiseListAdapter extends BaseAdapter {
    private List<ShopPraiseEntity> mList;

    private LayoutInflater mInflater;

    private ItemContentClick mItemContentClick;  //item的监听

    private RequestSender mRequestSender; // 网络请求
    private Context mContext; //上下文

    public ShopPraiseListAdapter(Context context,List<ShopPraiseEntity> list, ItemContentClick itemContentClick) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mRequestSender = RequestSender.getInstance(context);
        mContext = context;
        mItemContentClick = itemContentClick;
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
        // A null view means a fresh row, so its children are looked up once and kept in the
        // holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_shop_praise, viewGroup, false);
            holder = new ViewHolder();
            holder.ivAvatar = (CircleImageView) view.findViewById(R.id.profile_image);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tvOrderTitle = (TextView) view.findViewById(R.id.tv_order_title);
            holder.tvOrderSn = (TextView) view.findViewById(R.id.tv_order_sn);
            holder.rabStar = (RatingBar) view.findViewById(R.id.star_rab);
            holder.tvPraise = (TextView) view.findViewById(R.id.tv_praise);


            view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field below is rebound on each call, so nothing from a recycled row's earlier
        // entry remains.
        ShopPraiseEntity shopPraiseEntity = mList.get(i);

        //头像显示
        mRequestSender.loadImage("", holder.ivAvatar, R.drawable.ic_parise_avatar_defaut);

        //姓名和手机
        holder.tvName.setText(shopPraiseEntity.getRealname());
        holder.tvPhone.setText(shopPraiseEntity.getMobile_phone());

        //订单相关
        holder.tvOrderTitle.setText("订单名称：" + shopPraiseEntity.getService_name());
        holder.tvOrderSn.setText("订单号：" + shopPraiseEntity.getOrder_sn());

        //星级
        holder.rabStar.setRating(Float.valueOf(shopPraiseEntity.getStar()));
        // Runs on every bind, after the rating is set, and passes the small full-star drawable to
        // the shared helper for sizing this row's rating bar.
        MyCommonUtil.setRatingBarHeight(mContext, holder.rabStar, R.drawable.ic_ratting_bar_full_small);

        //评价
        holder.tvPraise.setText(shopPraiseEntity.getContent());

        //手机的监听
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the TextView when clicked. The listener is set on each
                // bind, so it always matches the current row's entity.
                mItemContentClick.phoneClick(holder.tvPhone.getText().toString());
            }
        });

        return view;
    }


    /**
     * Caches this row's child views so rebinding does not call findViewById again.
     */
    private final class ViewHolder{
        CircleImageView ivAvatar; //头像
        TextView tvName;  //名字
        TextView tvPhone;  //手机号
        TextView tvOrderTitle;  //订单名称
        TextView tvOrderSn;  //订单编号
        RatingBar rabStar;  //星级
        TextView tvPraise;  //评价
    }

    public interface ItemContentClick {
        void phoneClick(String phone);
    }
}
