/*
 * Hosts three tab items inflated from one layout and moves the checked look between them. A click
 * is mapped from the item's view id to index 0, 1 or 2 and sent to checkItem. checkItem tells the
 * registered listener first, then unchecks the stored index and checks the new one. Code can also
 * call checkItem directly to select a tab.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmeto.zfxp.R;

public class BottomView extends FrameLayout implements View.OnClickListener{

	BottomItemClickListener bottomItemClickListener;
	
	public void setItemClickListener(BottomItemClickListener bottomItemClickListener) {
		this.bottomItemClickListener = bottomItemClickListener;
	}

	private BottomViewItem mZeroBvi;
	private BottomViewItem mOneBvi;
	private BottomViewItem mTwoBvi;
	
	/**
	 * Index of the item last passed to checkItem. It starts at ZERO, so the first selection
	 * unchecks item zero.
	 */
	private int mCurrentBottomViewItem = ZERO;
	
	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;

	
	public BottomView(Context context) {
		super(context);
	}
	
	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	/**
	 * 初始化控件
	 */
	private void initUI(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_home_bottom_tab,
				this, true);
		mZeroBvi = (BottomViewItem) findViewById(R.id.bv_zero);
		mOneBvi = (BottomViewItem) findViewById(R.id.bv_one);
		mTwoBvi = (BottomViewItem) findViewById(R.id.bv_two);
		
		mZeroBvi.setOnClickListener(this);
		mOneBvi.setOnClickListener(this);
		mTwoBvi.setOnClickListener(this);
		
	}
	
	public interface BottomItemClickListener {
		void bottomItemClick(int index);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bv_zero) {
			this.checkItem(ZERO);
		} else if (id == R.id.bv_one) {
			this.checkItem(ONE);
		} else if (id == R.id.bv_two) {
			this.checkItem(TWO);
		}
		
	}
	/**
	 * 选择哪一项
	 * @param index
	 */
	public void checkItem(int index) {
		// The listener fires even when the index is already the current one.
		if (bottomItemClickListener != null) {
			bottomItemClickListener.bottomItemClick(index);
		}
		// Unchecking before checking matters when both indexes match: selecting 1 while 1 is
		// current unchecks 1 and then checks it again, so it stays checked. An index outside 0 to
		// 2 is still stored, but check ignores it.
		int lastIndex = mCurrentBottomViewItem;
		mCurrentBottomViewItem = index;
		
		check(lastIndex, false);
		check(mCurrentBottomViewItem, true);
	}
	
	private void check(int index, boolean isCheck) {
		if (index == ZERO) {
			mZeroBvi.setCheck(isCheck);
		} else if (index == ONE) {
			mOneBvi.setCheck(isCheck);
		} else if (index == TWO) {
			mTwoBvi.setCheck(isCheck);
		}
	}
	
}
