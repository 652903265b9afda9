/*
 * A ScrollView that ignores scrollTo calls and forwards every scroll change to an optional
 * ScrollViewListener.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView滑动控件
 */
public class NotZeroScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public NotZeroScrollView(Context context) {
        super(context);

    }

    public NotZeroScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NotZeroScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ScrollViewListener {
        public void onScrollChanged(NotZeroScrollView scrollView, int x, int y, int oldx, int oldy);
    }


    /**
     * Doing nothing means explicit scrollTo calls on this view, and View.scrollBy which calls
     * scrollTo, leave the position where it is.
     */
    @Override
    public void scrollTo(int x, int y) {
        //不滑动ScrollView
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The listener is told after the superclass has applied the change, and only when one is
        // set.
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
