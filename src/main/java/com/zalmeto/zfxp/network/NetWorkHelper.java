/*
 * Wraps RequestSender to post a JSON body to the server and route the reply. Errcode 5003 triggers
 * a local logout broadcast, 4006 goes to the error listener with the server's errmsg, and any
 * other reply reaches the caller's callback as the raw JSON string. It checks connectivity first,
 * optionally shows a progress dialog that the success path closes, and picks the default or a
 * custom timeout. getInstance with a Context must run before use, because it also creates the
 * shared RequestSender.
 */
package com.zalmeto.zfxp.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.util.LogUtil;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.DialogUtil;

import org.json.JSONObject;

/**
 * 网络请求辅助类
 */
public class NetWorkHelper {
    private static NetWorkHelper instance;
    private static RequestSender mRequestSender;


    private NetWorkHelper() {
    }

    /**
     * Only the first Context is used to build the RequestSender; later calls ignore their
     * argument.
     */
    public static NetWorkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetWorkHelper();
            mRequestSender = RequestSender.getInstance(context);
        }
        return instance;
    }

    /**
     * 请求网络的回调
     */
    public interface ResponseCallBack {
        void callBack(String json);
    }

    /**
     * 请求网络响应
     */
    public void requestNetWork(final Context context, JSONObject parameter, BaseErrorResponse errorResponse,
                               final ResponseCallBack responseCallBack, final boolean isShowProgress, int timeOut) {

        // When offline, the call reports through errorResponse without showing the progress dialog
        // or queuing anything.
        if (!CommonUtil.isNetworkConnected(context)) {
            errorResponse.onErrorResponse(new VolleyError("网络无连接，请连接网络"));
            return;
        }

        if (isShowProgress) {
            DialogUtil.showProgressDialog(context, "");
        }

        //执行网络请求
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.showLog(response.toString());
                if (isShowProgress) {
                    DialogUtil.exitDialog();
                }
                String json = response.toString();
                if (!TextUtils.isEmpty(json)) {//不为空
                    // The reply is parsed here only to read errcode and errmsg; the callback still
                    // receives the original string. A reply with errcode 5003 reaches neither the
                    // callback nor the error listener.
                    Result result = GsonHelper.getInstance().fromJson(json, Result.class);
                    if (result.getErrcode() == 5003) {
                        //发送登出广播
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent_action_logout"));
                    } else if (result.getErrcode() == 4006) {
                        errorResponse.onErrorResponse(new VolleyError(result.getErrmsg()));
                    } else {
                        //正常情况 回调
                        try {
                            responseCallBack.callBack(json);
                        } catch (Exception e) {
                            LogUtil.showLog(e.toString());
                            errorResponse.onErrorResponse(new VolleyError("解析异常"));
                        }
                    }
                }
            }
        };
        //不自定义超时时间
        if (timeOut == 0) {
            mRequestSender.postToService(context, parameter, listener, errorResponse);
        } else {
            //自定义超时时间
            mRequestSender.postToService(context, parameter, listener, timeOut, errorResponse);
        }
    }

    public void requestNetWork(Context activity, JSONObject parameter, BaseErrorResponse errorResponse,
                               final ResponseCallBack responseCallBack, final boolean isShowProgress) {
        requestNetWork(activity, parameter, errorResponse, responseCallBack, isShowProgress, 0);
    }
}
