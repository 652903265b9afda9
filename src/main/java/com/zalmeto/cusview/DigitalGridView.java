/*
 * GridView that, after setAdaptScrollView(true), measures as tall as its content so every row
 * shows inside a scrolling parent; otherwise it measures normally.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DigitalGridView extends GridView {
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
		if(mIsAdaptScrollView){
			// 嵌套在ScrollView中时展开全部内容
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec,expandSpec);
		}else{
			super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		}
	}

	/**
	 * Read on each measure pass, so it applies from the next layout.
	 */
	public void setAdaptScrollView(boolean isAdaptScrollView){
		mIsAdaptScrollView = isAdaptScrollView;
	}
}
