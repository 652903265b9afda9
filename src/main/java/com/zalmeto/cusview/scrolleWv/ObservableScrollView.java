/*
 * Subclasses ScToBottomListenScrollView without adding behaviour. Its three constructors forward
 * unchanged to the superclass, covering creation from code and inflation from XML with attributes
 * and style.
 */
package com.zalmeto.cusview.scrolleWv;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmeto.cusview.ScToBottomListenScrollView;

/**
 * 可监听滚动到底部的 ScrollView
 */
public class ObservableScrollView extends ScToBottomListenScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
