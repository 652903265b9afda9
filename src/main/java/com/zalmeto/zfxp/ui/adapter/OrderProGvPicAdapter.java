/*
 * Shows each string of the list as a NetworkImageView in layout_item_gv_pic, loading it through
 * the RequestSender obtained once in the constructor. When a listener is given, a tap on a picture
 * calls operate with its position. OrderPicAdapter passes a listener through and
 * WorkerDetailGvPicAdapter passes none.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.network.RequestSender;

import java.util.List;

/**
 * 图片网格，点击图片时回调图片的位置
 */
public class OrderProGvPicAdapter extends BaseAdapter {

    private List<String> mList;
    private LayoutInflater mInflater;
    private RequestSender mRequestSender;
    private ItemClickListener mItemClickListener;

    /**
     * With a null listener the pictures take no click, so the grid's own item click gets it.
     */
    public OrderProGvPicAdapter(Context context, List<String> list, ItemClickListener itemClickListener) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mRequestSender = RequestSender.getInstance(context);
        this.mItemClickListener = itemClickListener;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_gv_pic, viewGroup, false);
            holder = new ViewHolder();
            holder.ivPic = (NetworkImageView) view.findViewById(R.id.iv_pic);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Loading starts on every bind, so a recycled view is pointed at the image for its new
        // position.
        mRequestSender.loadImage(mList.get(i), holder.ivPic);

        // With a listener, each bind replaces the picture's click listener so the tap reports the
        // current position.
        if (mItemClickListener != null) {
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.operate(i);
                }
            });
        }
        return view;
    }

    private final class ViewHolder {
        NetworkImageView ivPic;
    }

    public interface ItemClickListener {
        void operate(int position);
    }
}
