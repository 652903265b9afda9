/*
 * Subclasses DigitalGridView without adding behaviour. The three constructors forward to the
 * superclass, so the view can be created in code or inflated from XML with attributes and a
 * default style.
 */
package com.zalmeto.cusview.scrolleWv;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmeto.cusview.DigitalGridView;

/**
 * 可嵌套在 ObservableScrollView 中的 GridView
 */
public class ObservableGridView extends DigitalGridView {

    public ObservableGridView(Context context) {
        super(context);
    }

    public ObservableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
