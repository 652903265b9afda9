/*
 * Binds article posts to rows that show the poster, the time, the text, an optional grid of
 * pictures, a comment count and a like count. Picture, comment and like taps go to the owner
 * through ItemContentClick, together with the row position. Rows are recycled through a ViewHolder
 * kept in the view tag, so each bind resets every styled or hidden part. The picture grid gets a
 * new OrderProGvPicAdapter on every bind, and its callback adds the row position to the index of
 * the tapped picture.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.cusview.DigitalGridView;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ArticleType4Entity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ArticleType4Adapter extends BaseAdapter {


    private List<ArticleType4Entity> mList;

    private LayoutInflater mInflater;

    /**
     * This is kept because each bind builds a picture adapter that needs a context.
     */
    private Context mContext;

    private ItemContentClick mItemContentClick;

    /**
     * The normal and pressed like icons, loaded once and shared by all rows.
     */
    private Drawable mLikeN,mLikeP;

    private int mTextColor2,mAccentColor;

    public ArticleType4Adapter(Context context, List<ArticleType4Entity> list, ItemContentClick itemContentClick) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mItemContentClick = itemContentClick;
        this.mLikeN = context.getResources().getDrawable(R.drawable.ic_like_n);
        this.mLikeP = context.getResources().getDrawable(R.drawable.ic_like_p);
        this.mTextColor2 = context.getResources().getColor(R.color.comm_text_color_2);
        this.mAccentColor = context.getResources().getColor(R.color.colorAccent);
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
            view = mInflater.inflate(R.layout.layout_item_article_type_4, viewGroup, false);
            holder = new ViewHolder();
            holder.ivAvatar = view.findViewById(R.id.profile_image);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvContent = view.findViewById(R.id.tv_content);
            holder.gvPic = view.findViewById(R.id.gv);
            holder.tvDiscuss = view.findViewById(R.id.tv_discus);
            holder.tvLike = view.findViewById(R.id.tv_like);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //头像
        String uri = mList.get(i).getShop_logo();
        // Setting a new controller on every bind makes a recycled avatar drop the previous row's
        // image.
        holder.ivAvatar.setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());

        // An admin id of "1" gets bold accent styling. Every other value resets the name to normal
        // weight and the second text color.
        if ("1".equals(mList.get(i).getAdmin_id())){
            holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tvName.setTextColor(mAccentColor);
        }else {
            holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tvName.setTextColor(mTextColor2);
        }

        holder.tvName.setText(mList.get(i).getShop_name());
        holder.tvTime.setText(mList.get(i).getCreated_time());
        holder.tvContent.setText(mList.get(i).getContent());


        //图片数量
        final List<String> pics = mList.get(i).getPics();
        // A null or empty picture list hides the grid with GONE, so it takes no space. Otherwise
        // the grid is made visible again, because a recycled row may have hidden it. For example,
        // three URLs show the grid, while zero or null hide it.
        if (pics == null || pics.size() <= 0) {
            holder.gvPic.setVisibility(View.GONE);
        } else {
            holder.gvPic.setVisibility(View.VISIBLE);
            // The callback pairs the row with the tapped picture. Tapping picture 2 in row 5 calls
            // picClick(5, 2).
            OrderProGvPicAdapter picAdapter = new OrderProGvPicAdapter(mContext, pics, new OrderProGvPicAdapter.ItemClickListener() {
                @Override
                public void operate(int index) {
                    mItemContentClick.picClick(i,index);
                }
            });
            holder.gvPic.setAdapter(picAdapter);
        }

        // The comment count string goes straight into the discussion view, and tapping that view
        // calls discussClick with this row.
        holder.tvDiscuss.setText(mList.get(i).getComments());

        holder.tvDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.discussClick(i);
            }
        });

        holder.tvLike.setText(mList.get(i).getLike());

        // An Is_like value of "1" shows the pressed icon with accent text. Anything else shows the
        // normal icon with the second text color.
        if (TextUtils.equals(mList.get(i).getIs_like(),"1")){
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(mLikeP,null,null,null);
            holder.tvLike.setTextColor(mAccentColor);
        }else {
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(mLikeN,null,null,null);
            holder.tvLike.setTextColor(mTextColor2);
        }
        holder.tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.likeClick(i);
            }
        });

        return view;
    }

    private final class ViewHolder {
        TextView tvName,tvTime,tvContent,tvDiscuss,tvLike;
        SimpleDraweeView ivAvatar;
        DigitalGridView gvPic;
    }

    /**
     * The owning screen implements this. index is the row's position in mList, and picIndex is the
     * position inside that row's picture list.
     */
    public interface ItemContentClick{

        void picClick(int index, int picIndex);
        void discussClick(int index);
        void likeClick(int index);
    }

}
