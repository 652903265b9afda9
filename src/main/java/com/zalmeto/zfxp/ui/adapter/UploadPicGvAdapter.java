/*
 * Shows a grid of picture-upload slots from UploadPicEntity items. Each cell has a background
 * label shown when the slot waits for a picture, and an image loaded over the network when the
 * item has a URL. The adapter has no click handling.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.UploadPicEntity;
import com.zalmeto.zfxp.network.RequestSender;

import java.util.List;

public class UploadPicGvAdapter extends BaseAdapter {

    private List<UploadPicEntity> mList;
    private LayoutInflater mInflater;

    private RequestSender mRequestSender; //网络请求

    public UploadPicGvAdapter(Context context, List<UploadPicEntity> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mRequestSender = RequestSender.getInstance(context);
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_img_upload, viewGroup, false);

            holder = new ViewHolder();

            holder.tvBg = (TextView) view.findViewById(R.id.tv_bg);
            holder.iv = (NetworkImageView) view.findViewById(R.id.iv_card);


            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        //判断是否是待上传的图
        if(mList.get(i).isIs_wait_add_pic()){
            // Both branches set visibility, because a recycled cell may come from a slot in the
            // other state.
            holder.tvBg.setVisibility(View.VISIBLE);
        }else {
            holder.tvBg.setVisibility(View.GONE);
        }

        //有图片才显示
        if(!TextUtils.isEmpty(mList.get(i).getPic_url())){
            // TextUtils.isEmpty is true for null and empty, so either one hides the image view. A
            // non-empty URL is passed to loadImage along with a default drawable resource.
            holder.iv.setVisibility(View.VISIBLE);
            mRequestSender.loadImage(mList.get(i).getPic_url() , holder.iv, R.drawable.ic_case_defaut);

        }else {
            holder.iv.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the cell's two children and is stored in its tag for reuse.
     */
    private final class ViewHolder{
        NetworkImageView iv;
        TextView tvBg;
    }
}
