/*
 * Base for button grids: each list item becomes one button in layout_item_gv_btn whose text the
 * subclass derives through getBtnText. A tap calls ItemClickListener.operate with that position,
 * and the caller maps the position back to its own list. Rows are recycled with a ViewHolder kept
 * in the view's tag.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zalmeto.zfxp.R;

import java.util.List;

/**
 * 按钮网格的共用部分：每项一个按钮，点击时回调按钮的位置。
 * 子类只给出按钮文字
 */
public abstract class GvBtnAdapter<T> extends BaseAdapter {

    private List<T> mList;
    private LayoutInflater mInflater;
    private ItemClickListener mItemClickListener;

    /**
     * itemClickListener must not be null, since every button tap calls it without a check.
     */
    public GvBtnAdapter(Context context, List<T> list, ItemClickListener itemClickListener) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 按钮文字
     */
    protected abstract String getBtnText(T item);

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
            view = mInflater.inflate(R.layout.layout_item_gv_btn, viewGroup, false);
            holder = new ViewHolder();
            holder.btn = (Button) view.findViewById(R.id.btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Text and listener are both set on every bind, so a recycled button shows the label and
        // reports the position of the item it now holds.
        holder.btn.setText(getBtnText(mList.get(i)));
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.operate(i);
            }
        });
        return view;
    }

    private final class ViewHolder {
        Button btn;
    }

    public interface ItemClickListener {
        void operate(int position);
    }
}
