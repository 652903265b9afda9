/*
 * Passes each constructor's arguments to com.zalmeto.cusview.DigitalListView and then builds the
 * public BaseErrorResponse from the same context, so every instance holds one once construction
 * ends.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmeto.zfxp.network.BaseErrorResponse;

/**
 * 自定义ListView控件，分页加载由 cusview.DigitalListView 完成，
 * 这里只加上请求列表数据时使用的失败响应
 */
public class DigitalListView extends com.zalmeto.cusview.DigitalListView {

    public BaseErrorResponse mBaseErrorResponse; //请求失败时停止下拉刷新并提示

    public DigitalListView(Context context) {
        super(context);
        mBaseErrorResponse = new BaseErrorResponse(context);
    }

    public DigitalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaseErrorResponse = new BaseErrorResponse(context);
    }

    public DigitalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBaseErrorResponse = new BaseErrorResponse(context);
    }
}
