/*
 * Lays its children in a row, the first at the padded left and each visible menu after it, and
 * reveals the menus by scrolling its own content left, so scrollX runs from 0 when closed to
 * mMenuWidth when fully open. onMeasure sizes the layout to the first child and records
 * mMenuWidth. The touch methods turn a horizontal drag into scrollX and then animate to open or
 * closed through the Scroller, whose steps computeScroll applies. A plain tap while closed that no
 * child takes is forwarded to a parent AdapterView as an item click, and a tap on the content
 * while open closes the menu.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 侧滑菜单布局：第一个子View是内容，其余子View是菜单，
 * 排在内容右边，向左滑动时露出
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Distance in pixels a finger must move before a move counts as a drag, scaled to the device
     * by ViewConfiguration.
     */
    private int mTouchSlop;
    private Scroller mScroller;
    private boolean mIsSwipeEnable = true; //是否允许侧滑
    private int mMenuWidth; //所有菜单的总宽度
    /**
     * mDownX and mDownY hold the press point for the slop test; mLastX holds the previous x so
     * each move scrolls by its own step.
     */
    private float mDownX, mDownY, mLastX;
    private boolean mIsDragging; //是否正在横向拖动

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children there is no content to size by, so the default measure applies.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        //内容按本布局的尺寸测量
        View content = getChildAt(0);
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int contentHeight = content.getMeasuredHeight();

        //菜单与内容同高
        mMenuWidth = 0;
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Gone menus add nothing to mMenuWidth, so hiding one narrows how far the layout
            // opens.
            if (menu.getVisibility() == GONE) continue;
            // Menu width follows its own layout width against the parent spec while height is
            // forced to the content's; menus of 80 and 120 px give mMenuWidth 200.
            int menuWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width);
            menu.measure(menuWidthSpec, menuHeightSpec);
            mMenuWidth += menu.getMeasuredWidth();
        }

        // Width covers the content and padding only; menus lie past the right edge and are seen
        // only by scrolling.
        int width = resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Height comes straight from content plus padding, without resolving against
        // heightMeasureSpec.
        setMeasuredDimension(width, contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each visible child starts where the previous ended, so with no padding and a 300 px
            // content the first menu starts at 300.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        //菜单变窄时不停在超出的位置
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, both touch methods defer wholly to ViewGroup.
        if (!mIsSwipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any running open or close animation, so the finger takes over
                // from the current scrollX.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mIsDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only a move past slop that is more horizontal than vertical is taken, so
                // vertical scrolling stays with the parent; with slop 8, dx 20 and dy 5 intercepts
                // while dx 20 and dy 30 does not.
                if (dx > mTouchSlop && dx > dy) {
                    mIsDragging = true;
                    mLastX = ev.getX();
                    // Keeps the parent list from taking the rest of the gesture once this layout
                    // owns it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                //菜单打开时点击内容区域则关闭菜单
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // With width 400 and scrollX 150 the menus cover x from 250, so an up below
                    // 250 closes and is consumed before any child sees the tap.
                    smoothClose();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // Claiming the down lets the later moves and the up reach this method when no
                // child took them.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal slop is checked here, since the gesture has already reached this
                // view.
                if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mIsDragging) {
                    // Moving left raises scrollX by the same amount, clamped to 0..mMenuWidth;
                    // scrollX 50 with mLastX 200 and x 170 gives 80.
                    int scrollX = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(scrollX, mMenuWidth)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    //超过一半则展开，否则关闭
                    if (getScrollX() > mMenuWidth / 2) {
                        // With mMenuWidth 200 the half is 100, so scrollX 101 opens and 100
                        // closes.
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                } else if (getScrollX() > 0) {
                    // A tap without a drag while open only closes the menu.
                    smoothClose();
                } else if (ev.getAction() == MotionEvent.ACTION_UP && getParent() instanceof AdapterView) {
                    //按下已被本布局接收，列表收不到这次点击，由这里转交给列表
                    AdapterView<?> adapterView = (AdapterView<?>) getParent();
                    // INVALID_POSITION means this view is no current row of the list, and then no
                    // click is sent.
                    int position = adapterView.getPositionForView(this);
                    if (position != AdapterView.INVALID_POSITION) {
                        adapterView.performItemClick(this, position, adapterView.getItemIdAtPosition(position));
                    }
                }
                // Resetting here starts the next gesture undragged and lets the parent intercept
                // again.
                mIsDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Scroller only computes positions; each frame applies the current x and asks for another
        // frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    private void smoothOpen() {
        // Scrolls by the remaining distance, from 60 to a 200 px menu by 140.
        mScroller.startScroll(getScrollX(), 0, mMenuWidth - getScrollX(), 0);
        invalidate();
    }

    private void smoothClose() {
        // The distance is minus the current scrollX, so the animation ends at 0.
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    /**
     * 立即关闭菜单（无动画）
     */
    public void quickClose() {
        // Aborting first keeps computeScroll from applying an unfinished animation after the jump
        // to 0.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    /**
     * 设置是否允许侧滑，不允许时同时关闭菜单
     */
    public void setSwipeEnable(boolean swipeEnable) {
        mIsSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            quickClose();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams are needed because onMeasure calls measureChildWithMargins, which
        // reads the content's margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any other params fail this check and are converted through
        // generateLayoutParams(LayoutParams) before use.
        return p instanceof MarginLayoutParams;
    }
}
