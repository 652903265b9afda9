/*
 * Base for name cells in layout_item_cate: getView recycles the row and holder when it can, sets
 * the text from getText and colours the cell from isSelect. Selection is read from the items on
 * every bind, so it changes by changing the item flags and refreshing the adapter.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;

import java.util.List;

/**
 * Shared part of the selectable name grids and lists. The selected item is drawn white on the
 * selected background; subclasses give the text and the selected flag.
 */
public abstract class SelectGvAdapter<T> extends BaseAdapter {

    private List<T> mList;
    private LayoutInflater mInflater;
    /**
     * Both colours are resolved once in the constructor, so each bind only applies them.
     */
    private int colorBlack, colorWhite;

    public SelectGvAdapter(Context context, List<T> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        colorBlack = context.getResources().getColor(R.color.comm_text_color);
        colorWhite = context.getResources().getColor(R.color.white);
    }

    protected abstract String getText(T item);

    protected abstract boolean isSelect(T item);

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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_cate, viewGroup, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(getText(mList.get(i)));
        // Both branches set colour and background, because a recycled cell may still carry the
        // other state from the item it showed before.
        if (isSelect(mList.get(i))) {
            holder.tvName.setTextColor(colorWhite);
            holder.tvName.setBackgroundResource(R.drawable.bg_cate_selected);
        } else {
            holder.tvName.setTextColor(colorBlack);
            holder.tvName.setBackgroundResource(R.drawable.bg_cate_normal);
        }
        return view;
    }

    private final class ViewHolder {
        TextView tvName;
    }
}
