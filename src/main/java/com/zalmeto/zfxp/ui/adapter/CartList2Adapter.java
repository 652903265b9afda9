/*
 * Binds the goods of one cart group to swipeable rows that show the name, unit price, quantity,
 * line total, a mark and a main message, and forwards every edit to ItemContentClick. Each adapter
 * is built with the index of its group, so every callback carries both the group index and the
 * goods position, which lets one handler serve all groups. The adapter changes no data itself.
 * Quantity, selection, text edits and deletion are all left to the handler, which must then
 * refresh the list for a change to appear.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.CartItemEntity;
import com.zalmeto.zfxp.ui.view.SwipeMenuLayout;
import com.zalmeto.zfxp.util.MyCommonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class CartList2Adapter extends BaseAdapter {


    private List<CartItemEntity.GoodsItemsBean> mList;

    private LayoutInflater mInflater;


    /**
     * The position of the owning group in the outer cart list. It is passed as storeIndex in every
     * callback.
     */
    private int mIndex;

    private ItemContentClick mItemContentClick;

    public CartList2Adapter(Context context, List<CartItemEntity.GoodsItemsBean> list,
                            ItemContentClick itemContentClick, int index) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mItemContentClick = itemContentClick;
        this.mIndex = index;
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
     * A recycled view carries its ViewHolder in its tag. All listeners are replaced below so they
     * point at this row's position.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_cart_2, viewGroup, false);
            holder = new ViewHolder();

            holder.mSwipeMenuLayout = view.findViewById(R.id.swipe_menu);
            holder.llLayout = view.findViewById(R.id.ll_item);
            holder.cbSelect = view.findViewById(R.id.cb_select);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvPrice = view.findViewById(R.id.tv_price);
            holder.tvAdd = view.findViewById(R.id.tv_edit_add);
            holder.tvNum = view.findViewById(R.id.tv_edit_num);
            holder.tvReduce = view.findViewById(R.id.tv_edit_reduce);
            holder.tvGoodsTotalPrice = view.findViewById(R.id.tv_goods_total_price);
            holder.tvMainMsg = view.findViewById(R.id.tv_main_msg);
            holder.tvMark = view.findViewById(R.id.tv_mark);
            holder.btnDelete = view.findViewById(R.id.ll_delete);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(mList.get(i).getGoods_name());
        holder.tvPrice.setText("¥" + mList.get(i).getGoods_price());
        // The quantity is formatted through MyCommonUtil.showFloat for display, while the total
        // below uses the raw double.
        holder.tvNum.setText(MyCommonUtil.showFloat(mList.get(i).getGoods_num()));

        double goodsPrice = mList.get(i).getGoods_price();
        double goodsNum = mList.get(i).getGoods_num();
        // The line total is unit price times quantity, formatted with DecimalFormat "#0.00" to two
        // decimals. For example, 12.5 × 3 gives "37.50", shown after the "总价：¥" label.
        Double totalFloat = goodsPrice * goodsNum;
        String gTotal = String.valueOf(new DecimalFormat("#0.00").format(totalFloat));
        holder.tvGoodsTotalPrice.setText("总价：¥" + gTotal);

        holder.tvMark.setText(mList.get(i).getMark());
        holder.tvMainMsg.setText(mList.get(i).getMain_msg());

        // Swiping is switched on at every bind, which exposes the delete area.
        holder.mSwipeMenuLayout.setSwipeEnable(true);

        final int finalPosition = i;

        // The delete area, the minus and plus controls and the quantity text each report this
        // row's group and goods index to their own callback.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.delete(mIndex, finalPosition);
            }
        });

        holder.tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.reduceNum(mIndex, finalPosition);
            }
        });

        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.addNum(mIndex, finalPosition);
            }
        });

        holder.tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.editNum(mIndex, finalPosition);
            }
        });

        // The old listener is removed before setChecked. Otherwise, restoring the saved state on a
        // recycled row would fire selectGoods for the previous row's position as if the user had
        // tapped the box.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(mList.get(i).isIs_select());
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mItemContentClick.selectGoods(mIndex, finalPosition, isChecked);
            }
        });

        // The holder is copied to a final local so the listeners can pass the mark and message
        // text views to the handler, which then receives the exact views shown for this row.
        final ViewHolder finalHolder = holder;

        holder.tvMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.editMarkText(mIndex,finalPosition,finalHolder.tvMark);
            }
        });

        holder.tvMainMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.editMainMsgText(mIndex,finalPosition,finalHolder.tvMainMsg);
            }
        });

        return view;
    }

    private final class ViewHolder {
        SwipeMenuLayout mSwipeMenuLayout;
        LinearLayout btnDelete,llLayout;
        CheckBox cbSelect;
        TextView tvName,tvPrice,tvNum,tvAdd,tvReduce,tvGoodsTotalPrice,tvMainMsg,tvMark;
    }

    /**
     * The cart screen implements this. storeIndex is the group index, goodsIndex is the position
     * within that group's goods list, and isSelect is the checkbox's new checked state.
     */
    public interface ItemContentClick{

        void addNum(int storeIndex,int goodsIndex);
        void reduceNum(int storeIndex,int goodsIndex);
        void editNum(int storeIndex,int goodsIndex);
        void selectGoods(int storeIndex,int goodsIndex,boolean isSelect);
        void editMarkText(int storeIndex,int goodsIndex,TextView view);
        void delete(int storeIndex,int goodsIndex);
        void editMainMsgText(int storeIndex,int goodsIndex,TextView view);
    }

}
