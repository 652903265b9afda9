/*
 * Shows CgGoodsEntity groups in layout_item_order_cart rows: the place name on top and below it
 * one text block built from that group's goods items. getView recycles the row and its holder when
 * it can, then rebuilds the goods text from scratch on every bind, so no text from a row's
 * previous item stays behind.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.CgGoodsEntity;
import com.zalmeto.zfxp.util.MyCommonUtil;

import java.util.List;

/**
 * Read-only order goods, one row per place with that place's goods listed below its name.
 */
public class OrderCartListAdapter extends BaseAdapter {
    private List<CgGoodsEntity> mList;
    private LayoutInflater mInflater;

    public OrderCartListAdapter(Context context, List<CgGoodsEntity> list) {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_order_cart, parent, false);
            holder = new ViewHolder();
            holder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            holder.tvGoods = (TextView) convertView.findViewById(R.id.tv_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvPlace.setText("空间：" + mList.get(position).getPlace_name());
        // 每个商品一段：名称、单价×数量、备注、材料
        StringBuilder goods = new StringBuilder();
        // A null goods list leaves the goods text empty while the place name still shows.
        List<CgGoodsEntity.GoodsItemsBean> items = mList.get(position).getGoods_items();
        if (items != null) {
            for (CgGoodsEntity.GoodsItemsBean item : items) {
                // The separator goes before every item but the first, so two items give four lines
                // for the first, one blank line, then four lines for the second.
                if (goods.length() > 0) {
                    goods.append("\n\n");
                }
                // Each item gives name, then price and quantity with the unit written straight
                // after the showFloat quantity with no space, then memo and materials on their own
                // labelled lines.
                goods.append(item.getGoods_name())
                        .append("\n¥").append(item.getGoods_price())
                        .append(" × ").append(MyCommonUtil.showFloat(item.getGoods_number()))
                        .append(item.getUnit())
                        .append("\n备注：").append(item.getMemo())
                        .append("\n材料：").append(item.getMaterials());
            }
        }
        holder.tvGoods.setText(goods.toString());
        return convertView;
    }

    private final class ViewHolder {
        TextView tvPlace;
        TextView tvGoods;
    }
}
