/*
 * Binds MemberEntity records to list rows, each showing an avatar loaded by Fresco from the
 * user_picture URL, a nickname, a registration time, a phone number and a "province-city" address.
 * Row views are created only when the list supplies no recycled view, and they are cached in a
 * ViewHolder set as the row's tag. Each bind rewrites every view. Phone taps reach the
 * ItemContentClick listener only for members that have a phone number.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.MemberEntity;
import com.zalmeto.zfxp.network.RequestSender;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MemberListAdapter extends BaseAdapter{
    /**
     * The caller's list is kept by reference; getCount and getView read it directly on each call.
     */
    private List<MemberEntity> mList;
    private LayoutInflater mInflater;
    private RequestSender mRequestSender;
    /**
     * Resolved once in the constructor so that binding does not repeat resource lookups.
     */
    private int mNormalTextColor;
    private int mPhoneTextColor;
    private ItemContentClick mItemContentClick;

    /**
     * phoneClick is given the text shown in the tapped phone view.
     */
    public interface ItemContentClick{
        void phoneClick(String phone);
    }

    public MemberListAdapter(Context context, List<MemberEntity> data, ItemContentClick listener) {
        this.mList = data;
        mInflater = LayoutInflater.from(context);
        this.mRequestSender = RequestSender.getInstance(context);
        this.mItemContentClick = listener;
        mNormalTextColor = context.getResources().getColor(R.color.comm_text_color_2);
        mPhoneTextColor = context.getResources().getColor(R.color.finish_color);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating and finding views happens once per created row; recycled rows fetch the cached
        // holder from the tag instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_member, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.profile_image);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_focus_time);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MemberEntity entity = mList.get(position);
        String headimgurl = mList.get(position).getUser_picture();
        // A fresh controller is set each time so a recycled row switches to this member's picture
        // rather than keeping the old one.
        viewHolder.ivAvatar.setController(
                Fresco.newDraweeControllerBuilder().
                        setUri(headimgurl).
                        build());
        viewHolder.tvName.setText(entity.getNick_name());
        viewHolder.tvTime.setText(entity.getReg_time());
        final String phone = entity.getMobile_phone();
        // Members without a phone get the placeholder text in the normal colour. The colour is set
        // in both branches so a reused row does not carry over the previous colour.
        if(TextUtils.isEmpty(phone)){
            viewHolder.tvPhone.setText("未注册");
            viewHolder.tvPhone.setTextColor(mNormalTextColor);
        } else {
            viewHolder.tvPhone.setText(entity.getMobile_phone());
            viewHolder.tvPhone.setTextColor(mPhoneTextColor);
        }

        String province = entity.getProvince();
        String city = entity.getCity();
        // Joins only the non-empty parts. Province "A" and city "B" give "A-B", a province alone
        // gives "A-", a city alone gives "B", and neither gives "", which still overwrites the old
        // address text.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(province)){
            builder.append(province).append("-");
        }
        if (!TextUtils.isEmpty(city)){
            builder.append(city);
        }
        viewHolder.tvAddress.setText(builder.toString());


        // A final reference is needed so the anonymous listener can read this row's phone view.
        final ViewHolder holder = viewHolder;
        // The listener is re-set on every bind so it captures this member's phone value. The
        // emptiness check stops the placeholder text from being passed to phoneClick.
        viewHolder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phone)){
                    mItemContentClick.phoneClick(holder.tvPhone.getText().toString());
                }
            }
        });

        return convertView;
    }

    private final class ViewHolder{
        SimpleDraweeView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvPhone;
        TextView tvAddress;

    }

}
