/*
 * Passes both constructors straight to com.zalmeto.cusview.ScrollAbleViewPager, so it behaves as
 * that class and can be declared in XML.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 支持是否可以滚动控件，即 cusview.ScrollAbleViewPager
 */
public class ScrollAbleViewPager extends com.zalmeto.cusview.ScrollAbleViewPager {

    public ScrollAbleViewPager(Context context) {
        super(context);
    }

    public ScrollAbleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
