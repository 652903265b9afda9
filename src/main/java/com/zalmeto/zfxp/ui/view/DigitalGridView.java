/*
 * A GridView that, once setAdaptScrollView(true) is called, measures itself tall enough for all
 * its rows. This lets it sit inside a scrolling parent without scrolling itself.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * TODO:自定义的GridView，包含一个标识符使它可嵌套在其他Layout中
 */
public class DigitalGridView extends GridView {

	//是否嵌套在其他布局中
    private boolean mIsAdaptScrollView = false;

    public DigitalGridView(Context context) {
        super(context);
    }

    public DigitalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigitalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode. AT_MOST lets the grid take its full content height up to that size.
        if(mIsAdaptScrollView){
            //嵌套时以最大可用高度测量，使全部条目都能显示
        	super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public void setAdaptScrollView(boolean isScrollView) {
        this.mIsAdaptScrollView = isScrollView;
    }
    
}
