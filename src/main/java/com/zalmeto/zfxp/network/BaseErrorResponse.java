/*
 * Volley error listener that reports a failed request in a short toast showing the error message
 * and the HTTP status code, and stops an optional swipe-refresh spinner. Build it with a Context,
 * optionally chain setSwipeRefreshLayout, then pass it as the error listener; NetWorkHelper also
 * calls it directly for offline replies and server-side error codes.
 */
package com.zalmeto.zfxp.network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.solletor.common_util.DialogUtil;

/**
 * 请求网络默认的失败响应（会显示错误提示，可以设置其他响应）
 */
public class BaseErrorResponse implements Response.ErrorListener {
    
    private Toast mToast;
    
    private CusSwipeRefreshLayout mSwipeRefreshLayout;
    private BaseErrorResponse instance = null;
    
    private BaseErrorResponse() {
    }
    
    public BaseErrorResponse(Context context) {
        getInstance(context);
    }
    
    public BaseErrorResponse getInstance(Context context) {
        instance = new BaseErrorResponse();
        // Both the new object and this one receive the same toast, which is what gives an object
        // built by the public constructor a usable mToast.
        instance.mToast = mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        return instance;
    }
    
    public BaseErrorResponse setSwipeRefreshLayout(
            CusSwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
        return this;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        DialogUtil.exitDialog();
        // Without a network response, as for errors built from a bare message, the code is 0, so
        // the toast reads e.g. '网络无连接，请连接网络：0'.
        int code = error.networkResponse != null ?
                error.networkResponse.statusCode : 0;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mToast.setText(error.getMessage() + "：" + code);
        mToast.show();
    }
}
