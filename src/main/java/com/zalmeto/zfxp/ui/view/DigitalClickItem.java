/*
 * Inflates layout_digital_click_item into itself and keeps its two TextViews, tv_left and
 * tv_right, for the setters. During construction the standard android:text attribute from XML
 * becomes the left text; the right text has no XML attribute and is set only through
 * setTvRightText.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;

/**
 * 可点击的条目：左边标题，右边内容。
 * 标题取布局里的 android:text，也可在代码里设置
 */
public class DigitalClickItem extends LinearLayout {

    private TextView mLeftTv;   //左边标题
    private TextView mRightTv;  //右边内容

    public DigitalClickItem(Context context) {
        this(context, null);
    }

    public DigitalClickItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_digital_click_item, this, true);
        mLeftTv = (TextView) findViewById(R.id.tv_left);
        mRightTv = (TextView) findViewById(R.id.tv_right);

        // Asking for android.R.attr.text alone puts it at index 0; the TypedArray is recycled in
        // finally even if reading throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        try {
            CharSequence title = typedArray.getText(0);
            // Without the attribute the left text stays as the inflated layout had it.
            if (title != null) {
                mLeftTv.setText(title);
            }
        } finally {
            typedArray.recycle();
        }
    }

    public void setTvLeftText(String text) {
        mLeftTv.setText(text);
    }

    public void setTvRightText(String text) {
        mRightTv.setText(text);
    }
}
