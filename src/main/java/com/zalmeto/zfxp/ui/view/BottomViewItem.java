/*
 * A single tab cell that inflates its own layout, then reads its title, two icons, initial checked
 * state and badge flag from XML attributes. setCheck swaps between the selected and normal icon
 * and title color. showRedPointText and dismissRedPointText show or hide the badge TextView.
 * Attributes are read once, in the two-argument constructor, after the child views are found,
 * because initAttrs writes into them.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;

public class BottomViewItem extends FrameLayout {

    private TextView mTextView;		//标题TextView
    private Drawable mSelectDrawable;	//选中图标
    private Drawable mNormalDrawable;	//正常图标
    private ImageView mImageView;		//图标ImageView
    private RelativeLayout mItem;		//整个条目的布局
    private TextView mRedPointTextView;	//条目的内容提示TextView
    
    public BottomViewItem(Context context) {
        super(context);
    }

    public BottomViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_view, this, true);
        mItem = (RelativeLayout) view.findViewById(R.id.rl_item);
        mImageView = (ImageView) view.findViewById(R.id.iv_icon);
        mTextView = (TextView) view.findViewById(R.id.tv_text);
        mRedPointTextView = (TextView) view.findViewById(R.id.tv_red_point);

        initAttrs(attrs);
    }

    public BottomViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each attribute is applied only when present. A missing or empty title leaves the layout's
     * text, and the badge is only ever made visible here, never hidden. The TypedArray is recycled
     * in the finally block, so it is released even if reading throws.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DigitalBottomItem);
        String title = null;
        Boolean isShowNum = false;
        try {
        	title = typedArray.getString(R.styleable.DigitalBottomItem_bottomTitle);
        	isShowNum = typedArray.getBoolean(R.styleable.DigitalBottomItem_bottomIsShowNum, false);
        	mSelectDrawable = typedArray.getDrawable(R.styleable.DigitalBottomItem_bottomSelectDrawable);
        	mNormalDrawable = typedArray.getDrawable(R.styleable.DigitalBottomItem_bottomNormalDrawable);
        	boolean selected = typedArray.getBoolean(R.styleable.DigitalBottomItem_bottomChecked, false);
            //选择状态
            setCheck(selected);
            //如果获取不到图片资源，就直接去掉这个view，例如占位
            if (mSelectDrawable == null || mNormalDrawable == null) {
                // setCheck has already run by now, so with a missing drawable the ImageView may
                // hold null. Hiding it with GONE also removes its space from the layout.
                mImageView.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                mTextView.setText(title);
            }
            if(isShowNum){
            	mRedPointTextView.setVisibility(View.VISIBLE);
            }
        } finally {
        	typedArray.recycle();
        }
    }

    /**
	 * 设置选择状态
	 * @param isCheck
	 */
    public void setCheck(final boolean isCheck) {
        // Icon and text color always change together. A null drawable for the chosen state clears
        // the icon.
        if (isCheck) {
            mImageView.setImageDrawable(mSelectDrawable);
            mTextView.setTextColor(getResources().getColor(R.color.bottom_btn_selected));
        } else {
            mImageView.setImageDrawable(mNormalDrawable);
            mTextView.setTextColor(getResources().getColor(R.color.bottom_btn_normal));
        }
    }
    
    public void showRedPointText(String str){
    	mRedPointTextView.setVisibility(View.VISIBLE);
    	mRedPointTextView.setText(str);
    }
    
    public void dismissRedPointText() {
        // INVISIBLE keeps the badge's space in the layout, unlike GONE.
        mRedPointTextView.setVisibility(View.INVISIBLE);
    }
    
    public boolean isRedPointTextVisible() {
    	// True only for VISIBLE, so both INVISIBLE and GONE count as not shown.
    	return mRedPointTextView.getVisibility()==View.VISIBLE?true:false;
    }
}
