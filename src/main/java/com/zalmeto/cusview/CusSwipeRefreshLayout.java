/*
 * Extends the support-library swipe-to-refresh layout so a pull only starts a refresh when three
 * things hold: the touch is below a top band of configurable height, the registered web view or
 * scroll view is at its top, and the drag is mainly vertical. Callers set the band height and the
 * scrolling children through the setters before touches arrive, and CusWebView registers itself
 * through setWebView.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zalmeto.cusview.scrolleWv.ObservableScrollView;
import com.tencent.smtt.sdk.WebView;

public class CusSwipeRefreshLayout extends SwipeRefreshLayout {
    private float mLastX = 0, mLastY = 0;
    private boolean mIsMovePic = false;
    private int mNoResponseHeight;// onTouch不响应的区域的高度
    private WebView mWebView;
    private ScrollView mScrollView;
    public CusSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CusSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setColorSchemeColors(context.getResources().getColor(R.color.colorAccent));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches inside the top band of mNoResponseHeight pixels are never intercepted; the
        // height defaults to 0.
        if(ev.getY() <= mNoResponseHeight){
            return false;
        }
        // A scroll offset above 1 pixel means the content is not at its top, so the pull stays
        // with the child to scroll back.
        if(mWebView != null && mWebView.getWebScrollY() > 1){
            return false;
        }
        if(mScrollView != null && mScrollView.getScrollY() > 1){
            return false;
        }
        // The down position is the reference for every later move, and clearing the flag starts
        // each gesture unlocked.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            mLastX = ev.getX();
            mLastY = ev.getY();
            mIsMovePic = false;
            return super.onInterceptTouchEvent(ev);
        }

        MotionEventCompat.getActionMasked(ev);
        // 横向滑动时不拦截，交给子控件（如轮播图）处理
        int hor = (int) Math.abs(ev.getX() - mLastX);
        int ver = (int) Math.abs(ev.getY() - mLastY);
        if (hor > ver) {
            // Once a move drifts at least 100 pixels sideways, the gesture stays with the child
            // even if later moves turn vertical; for example dx 120 and dy 30 sets the lock.
            if (hor >= 100) mIsMovePic = true;
            return false;
        } else if (mIsMovePic == true) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNotResponseHeight(int notResponseHeight){
        this.mNoResponseHeight = notResponseHeight;
    }
    public void setWebView(WebView webView){
        mWebView = webView;
    }
    public void setScrollView(ObservableScrollView scrollView){
        mScrollView = scrollView;
    }
}
