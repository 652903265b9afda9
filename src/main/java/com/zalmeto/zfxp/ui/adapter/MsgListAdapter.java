/*
 * Lists MsgListEntity messages in layout_item_msg rows, each showing the title, creation time and
 * summary of the message at that position. getView reuses a recycled row and its ViewHolder when
 * the list view offers one and inflates otherwise; it sets no click handling, so taps are left to
 * the list view's own listeners.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.MsgListEntity;

import java.util.List;

/**
 * Message rows showing title, time and summary.
 */
public class MsgListAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; getCount and getView read it live, so the caller edits
     * it and calls notifyDataSetChanged to refresh.
     */
    private List<MsgListEntity> mList;
    private LayoutInflater mInflater;

    public MsgListAdapter(Context context, List<MsgListEntity> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched for views; a recycled row brings its holder
        // through the tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_msg, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(mList.get(position).getMsg_title());
        holder.tvTime.setText(mList.get(position).getCreated_time());
        holder.tvDescribe.setText(mList.get(position).getDescribe());
        return convertView;
    }

    private final class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvDescribe;
    }
}
