/*
 * Renders goods rows, each with a name, a unit price with its unit, a quantity, a total price,
 * optional process text, and memo and material text. Every user action is reported to the
 * ItemContentClick listener along with the row position: quantity changes, add-to-order, detail,
 * memo and material edits, and delete and edit of custom goods. The only change the adapter makes
 * to the data itself is raising a non-positive quantity to 1. Rows whose std_goods_id is "0" get
 * the swipe menu with delete and edit. All other rows have swiping disabled. The expand/collapse
 * of a row's detail section is handled entirely inside the view.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.GoodsEntity;
import com.zalmeto.zfxp.ui.view.SwipeMenuLayout;
import com.zalmeto.zfxp.util.MyCommonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    private List<GoodsEntity> mList;
    private LayoutInflater mInflater;
    private Drawable mDropUp;
    private Drawable mDropDown;
    /**
     * Is called from every click listener set in getView and also from touch events on
     * swipe-enabled rows.
     */
    private ItemContentClick mItemContentClick;

    private int mLastX = 0;

    /**
     * Each method receives the adapter position. editMaterial and editMarker also get the TextView
     * itself, so the receiver can write the edited text straight into the row, where addToOrder
     * later reads it back.
     */
    public interface ItemContentClick{
        void addToOrder(int position, String marker, String main, float num);
        void editMaterial(int position, TextView view);
        void reduceNum(int position);
        void addNum(int position);
        void editNum(int position);
        void detail(int position);
        void deleteCusGoods(int position);
        void editCusGoods(int position);
        void editMarker(int position, TextView view);
        boolean requestDisallowInterceptTouchEvent(boolean b);
    }

    public GoodsListAdapter(Context context, List<GoodsEntity> data, ItemContentClick listener) {
        this.mList = data;
        mInflater = LayoutInflater.from(context);
        this.mItemContentClick = listener;
        // Loaded once and used as the trailing arrow on the detail toggle: up when expanded, down
        // when collapsed.
        mDropUp = context.getResources().getDrawable(R.drawable.ic_gray_up);
        mDropDown = context.getResources().getDrawable(R.drawable.ic_gray_down);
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

    /**
     * The touch listener set below never calls performClick, which is why the accessibility lint
     * check is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the children only when there is no recycled view. The holder is
        // kept in the view's tag for later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_goods, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mSwipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_menu);
            viewHolder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tvAdd = (TextView) convertView.findViewById(R.id.tv_edit_add);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_edit_num);
            viewHolder.tvReduce = (TextView) convertView.findViewById(R.id.tv_edit_reduce);
            viewHolder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
            viewHolder.btnEdit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            viewHolder.btnDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            viewHolder.btnAddToOrder = (Button) convertView.findViewById(R.id.btn_add);
            viewHolder.btnSeeDetail = (Button) convertView.findViewById(R.id.btn_see_detail);
            viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
            viewHolder.llDetailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail_layout);
            viewHolder.tvServerContent = (TextView) convertView.findViewById(R.id.tv_service_content);
            viewHolder.llServerContent = (LinearLayout) convertView.findViewById(R.id.ll_server_content);
            viewHolder.tvMark = (TextView) convertView.findViewById(R.id.tv_mark);
            viewHolder.tvMainMsg = (TextView) convertView.findViewById(R.id.tv_main_msg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(mList.get(position).getGoods_name());
        viewHolder.tvPrice.setText("单价：¥"+mList.get(position).getBas_price()+mList.get(position).getUnit());
        // A quantity of zero or less is written back into the caller's entity as 1. This means
        // both the displayed quantity and the total below use at least 1. For example, num -2
        // becomes 1.
        if (mList.get(position).getNum()<=0){
            mList.get(position).setNum(1);
        }
        viewHolder.tvNum.setText(MyCommonUtil.showFloat(mList.get(position).getNum()));
        // The total is the unit price times the quantity, formatted with "#0.00". For example, a
        // price of 12.5 and a quantity of 3 give 37.5, shown as "37.50"; 0.5 is shown as "0.50"
        // because of the leading 0 in the pattern.
        double total = mList.get(position).getBas_price() * mList.get(position).getNum();
        String totalPrice = String.valueOf(new DecimalFormat("#0.00").format(total));
        viewHolder.tvTotalPrice.setText("总价：¥"+totalPrice);

        // The process block appears only when there is text, after that text passes through
        // replaceSpecialSymbol. Both branches set visibility because recycled rows may have shown
        // or hidden it.
        if(!TextUtils.isEmpty(mList.get(position).getProcess())){
            viewHolder.llServerContent.setVisibility(View.VISIBLE);
            viewHolder.tvServerContent.setText(MyCommonUtil.replaceSpecialSymbol(mList.get(position).getProcess()));
        }else {
            viewHolder.llServerContent.setVisibility(View.GONE);
        }

        viewHolder.tvMainMsg.setText(mList.get(position).getMaterial());

        // Listeners are re-set on every bind so each one captures the current position instead of
        // the one from the row that was recycled.
        viewHolder.tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.reduceNum(position);
            }
        });

        viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.addNum(position);
            }
        });

        viewHolder.tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.editNum(position);
            }
        });

        // A final alias, so the anonymous listeners can read this row's views.
        final ViewHolder holder = viewHolder;
        viewHolder.btnAddToOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo, material and quantity are read from the views, not the entity, so the
                // values sent include any text an edit callback wrote into them. Float.valueOf
                // throws NumberFormatException if the quantity text does not parse.
                mItemContentClick.addToOrder(position, holder.tvMark.getText().toString(),
                        holder.tvMainMsg.getText().toString(),
                        Float.valueOf(holder.tvNum.getText().toString()));
            }
        });

        // The detail button is hidden when there is no description. Its click listener is still
        // set, so it becomes active whenever the button is visible.
        if (TextUtils.isEmpty(mList.get(position).getGoods_desc())) {
            viewHolder.btnSeeDetail.setVisibility(View.GONE);
        } else {
            viewHolder.btnSeeDetail.setVisibility(View.VISIBLE);
        }

        viewHolder.btnSeeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.detail(position);
            }
        });
        viewHolder.tvMark.setText(mList.get(position).getGoods_memo());
        // Comparing against the literal is null-safe: a null std_goods_id takes the non-swipe
        // branch.
        if("0".equals(mList.get(position).getStd_goods_id())){
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemContentClick.deleteCusGoods(position);
                }
            });

            viewHolder.btnEdit.setVisibility(View.VISIBLE);
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemContentClick.editCusGoods(position);
                }
            });

            viewHolder.mSwipeMenuLayout.setSwipeEnable(true);//开启滑动删除
            // Snaps shut any menu a recycled row left open.
            viewHolder.mSwipeMenuLayout.quickClose();

            // The touch listener only asks the host to stop intercepting touches so the swipe can
            // proceed. Returning false lets the event continue to normal touch and click handling.
            viewHolder.llLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mItemContentClick.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }else {
            // The touch listener is cleared so a recycled row does not keep the handler from an
            // earlier custom-goods row.
            viewHolder.mSwipeMenuLayout.setSwipeEnable(false);//关闭滑动删除
            viewHolder.llLayout.setOnTouchListener(null);
        }

        // The expanded state exists only as the detail layout's visibility; nothing in the entity
        // records it. Each tap flips the visibility and swaps the label and arrow to match.
        viewHolder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.llDetailLayout.getVisibility() == View.GONE){
                    holder.llDetailLayout.setVisibility(View.VISIBLE);
                    holder.tvDetail.setText("收起");
                    holder.tvDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropUp, null);
                }else {
                    holder.llDetailLayout.setVisibility(View.GONE);
                    holder.tvDetail.setText("展开详情");
                    holder.tvDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropDown, null);

                }
            }
        });
        // Passes the memo view so the receiver can replace its text after editing.
        viewHolder.tvMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemContentClick.editMarker(position, holder.tvMark);
            }
        });
        viewHolder.tvMainMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemContentClick.editMaterial(position, holder.tvMainMsg);
            }
        });
        return convertView;
    }

    //判断滑动方向
    private boolean isScrollToRight(int currentX) {
        return currentX - mLastX > 0;
    }

    private final class ViewHolder{
        LinearLayout llLayout;
        SwipeMenuLayout mSwipeMenuLayout;
        TextView tvName;
        TextView tvPrice;
        TextView tvAdd;
        TextView tvNum;
        TextView tvReduce;
        TextView tvTotalPrice;
        LinearLayout btnEdit;
        LinearLayout btnDelete;
        Button btnAddToOrder;
        Button btnSeeDetail;
        TextView tvDetail;
        LinearLayout llDetailLayout;
        LinearLayout llServerContent;
        TextView tvServerContent;
        TextView tvMark;
        TextView tvMainMsg;

    }

}
