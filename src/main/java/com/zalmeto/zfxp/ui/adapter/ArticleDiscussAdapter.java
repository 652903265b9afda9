/*
 * Binds a list of discussion comments on an article to rows that show the poster's logo, name,
 * time, comment text and like count, and passes like taps back to the owner through
 * ItemContentClick. Each row reuses a ViewHolder stored in the view's tag, so every branch below
 * sets both states of any style it changes. The colors and the two like icons are loaded once in
 * the constructor and shared by all rows.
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

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ArticleDiscussEntity;
import com.zalmeto.zfxp.network.RequestSender;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ArticleDiscussAdapter extends BaseAdapter {


    /**
     * The caller owns this list, and each bind reads it by index. getCount reports its size, so
     * changes to the list appear only after the owner asks the list view to refresh.
     */
    private List<ArticleDiscussEntity> mList;

    private LayoutInflater mInflater;

    private RequestSender mRequestSender;
    private ItemContentClick mItemContentClick;
    private Drawable mLikeN,mLikeP;

    private int mTextColor2,mAccentColor;

    /**
     * The context is used only here, to get the inflater, the request sender and the cached
     * resources.
     */
    public ArticleDiscussAdapter(Context context, List<ArticleDiscussEntity> list, ItemContentClick itemContentClick) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mRequestSender = RequestSender.getInstance(context);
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

    /**
     * The list view calls this for each visible row. A non-null view is a recycled row whose tag
     * already holds its ViewHolder.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_article_discuss, viewGroup, false);
            holder = new ViewHolder();
            holder.ivAvatar = view.findViewById(R.id.iv_worker_avatar);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvContent = view.findViewById(R.id.tv_content);
            holder.tvLike = view.findViewById(R.id.tv_like);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //头像
        String uri = mList.get(i).getShop_logo();
        // A new controller is set on every bind, so a recycled avatar view switches to this row's
        // logo URI.
        holder.ivAvatar.setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());

        // An admin id of exactly "1" makes the name bold and gives it the accent color. Any other
        // value, null included, resets it to normal weight and the second text color, which clears
        // styling left over from a recycled row.
        if ("1".equals(mList.get(i).getAdmin_id())){
            holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tvName.setTextColor(mAccentColor);
        }else {
            holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tvName.setTextColor(mTextColor2);
        }

        holder.tvName.setText(mList.get(i).getShop_name());
        holder.tvTime.setText(mList.get(i).getCreated_time());
        holder.tvContent.setText(mList.get(i).getComment());
        holder.tvLike.setText(mList.get(i).getLike());

        // The like state follows the same rule. "1" shows the pressed icon with accent text, and
        // anything else shows the normal icon. Both icons sit to the left of the count.
        if (TextUtils.equals(mList.get(i).getIs_like(),"1")){
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(mLikeP,null,null,null);
            holder.tvLike.setTextColor(mAccentColor);
        }else {
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(mLikeN,null,null,null);
            holder.tvLike.setTextColor(mTextColor2);
        }

        // The listener is replaced on each bind and captures this bind's position, so a recycled
        // view reports the row it now shows.
        holder.tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.likeClick(i);
            }
        });

        return view;
    }

    private final class ViewHolder {
        TextView tvName,tvTime,tvContent,tvLike;
        SimpleDraweeView ivAvatar;
    }

    /**
     * The screen that owns the list implements this. likeClick receives the row's position in
     * mList.
     */
    public interface ItemContentClick{

        void likeClick(int index);
    }

}
