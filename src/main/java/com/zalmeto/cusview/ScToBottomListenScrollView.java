/*
 * A ScrollView that ignores scrollTo calls and tells a listener, on each overscroll away from the
 * top, whether it is clamped at the bottom.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * SrcollView 子重写控件
 */
public class ScToBottomListenScrollView extends ScrollView {

    private OnScrollToBottomListener mOnScrollToBottom;

    public ScToBottomListenScrollView(Context context) {
        super(context);
    }

    public ScToBottomListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScToBottomListenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollTo(int x, int y) {
        //不滑动ScrollView
    }

    /**
     * 滚动到边界时通知监听器
     * @param scrollX scrollX
     * @param scrollY scrollY
     * @param clampedX 水平方向是否已到边界
     * @param clampedY 竖直方向是否已到边界
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        //scrollY 不为 0 时竖直方向到达边界即为滚动到底部
        if (scrollY != 0 && mOnScrollToBottom != null) {
            mOnScrollToBottom.onScrollBottomListener(clampedY);
        }
    }

    public interface OnScrollToBottomListener{

        void onScrollBottomListener(boolean isBottom);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener){
        mOnScrollToBottom = listener;
    }

}
