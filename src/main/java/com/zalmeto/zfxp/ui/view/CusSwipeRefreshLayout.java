/*
 * Lets this SwipeRefreshLayout take over a gesture for pull-to-refresh only when the touch is
 * outside the top band set by setNotResponseHeight and the drag is not horizontal. Drag direction
 * is measured against the last recorded down position. A long horizontal drag blocks interception
 * for the rest of that gesture.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.zalmeto.zfxp.R;

/**
 * 自定义的可下拉刷新的布局，包含WebView
 * */
public class CusSwipeRefreshLayout extends SwipeRefreshLayout{

	private int mNoResponseHeight;
	
	private WebView mWebView;	//CusSwipeRefreshLayout所包含的子View WebView
	
	private float mLastX = 0;	//最后一次x坐标
    private float mLastY = 0;	//最后一次y坐标
    private boolean mIsMovePic = false;
	
	public CusSwipeRefreshLayout(Context context) {
		super(context);
	}
	public CusSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setColorSchemeColors(context.getResources().getColor(R.color.colorAccent));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The band defaults to 0, so until it is set only touches at y 0 or less skip
		// interception.
		if(ev.getY() <= mNoResponseHeight) {
			return false;
		}

		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
            mLastY = ev.getY();
            mIsMovePic = false;
            return super.onInterceptTouchEvent(ev);
		}
		
		//如果和上次记录的触摸点有明显变化，就认为是触发图片可移动事件
        MotionEventCompat.getActionMasked(ev);
        // Distances are measured from the down point. Example: down at (10, 200), then a move to
        // (130, 250) gives x 120, which beats y 50 and is at least 100, so mIsMovePic latches. A
        // later vertical move to (140, 400) is then still not intercepted.
        int x = (int)Math.abs(ev.getX() - mLastX);
        int y = (int)Math.abs(ev.getY() - mLastY);
        if(x > y) {
        	if(x >= 100) {
        		mIsMovePic = true;
        	}
        	return false;
        }
        
        if(mIsMovePic) {	
            return false;	
        }
       
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setNotResponseHeight(int height) {
		this.mNoResponseHeight = height;
	}
	public void setWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}
}
