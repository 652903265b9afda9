/*
 * A ViewPager whose swiping can be switched off with setScrollEnabled; it is on by default.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持是否可以滚动控件
 */
public class ScrollAbleViewPager extends ViewPager {
    private boolean scrollAble = true;

    public ScrollAbleViewPager(Context context) {
        super(context);
    }

    public ScrollAbleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置 ViewPager 是否允许横向切换
     * @param able 是否允许横向切换
     */
    public void setScrollEnabled(boolean able) {
        scrollAble = able;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the pager neither intercepts nor handles touches, so page children still
        // get their own touch events and setCurrentItem still changes pages.
        if (!scrollAble) return false;
        else return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollAble) return false;
        else return super.onInterceptTouchEvent(ev);
    }

}
