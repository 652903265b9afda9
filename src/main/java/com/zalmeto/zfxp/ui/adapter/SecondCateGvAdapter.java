/*
 * Shows second-level category children as a grid of name cells and highlights the selected one.
 * Selection comes from each bean's is_select flag, so the caller changes the flags and refreshes
 * the adapter. A click passes the cell position and the clicked view to ItemClick.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.CateInfoEntity;

import java.util.List;

public class SecondCateGvAdapter extends BaseAdapter {

    private List<CateInfoEntity.ChildrenBean> mList;

    private LayoutInflater mInflater;
    private ItemClick mItemClick; //监听
    private int colorBlack, colorWhite;

    public SecondCateGvAdapter(Context context, List<CateInfoEntity.ChildrenBean> list, ItemClick itemClick) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mItemClick = itemClick;
        // Both colors are resolved once here, not on every bind.
        colorBlack = context.getResources().getColor(R.color.comm_text_color);
        colorWhite = context.getResources().getColor(R.color.white);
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
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_cate, viewGroup, false);
            holder = new ViewHolder();

            holder.tvName = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is set again on each bind so the captured position matches the cell's
        // current item.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClick.secondCateItemClick(i, v);
            }
        });

        //显示
        if(mList.get(i).isIs_select()){
            String content = "";
            // A selected category with a non-empty children list gets a "  >" suffix. For example,
            // a selected "Tiles" with two children shows "Tiles  >". A null or empty list shows
            // the bare name.
            if(mList.get(i).getChildren() != null && mList.get(i).getChildren().size() != 0){
                content = mList.get(i).getCat_name() + "  >";
            }else {
                content = mList.get(i).getCat_name();
            }
            holder.tvName.setText(content);
            holder.tvName.setTextColor(colorWhite);
            holder.tvName.setBackgroundResource(R.drawable.bg_cate_selected);

        }else {
            // The unselected branch also resets color and background, because a recycled cell may
            // still carry selected styling.
            holder.tvName.setText(mList.get(i).getCat_name());
            holder.tvName.setTextColor(colorBlack);
            holder.tvName.setBackgroundResource(R.drawable.bg_cate_normal);
        }

        return view;
    }

    private final class ViewHolder{
        TextView tvName;
    }


    public interface ItemClick {
        void secondCateItemClick(int i, View view);
    }
}
