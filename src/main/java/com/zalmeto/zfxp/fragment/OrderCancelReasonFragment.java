/*
 * Shows why and when an order was cancelled. When its view is first built it takes the order id
 * from the hosting OrderDetailActivity, requests that order's details, and fills two text views
 * with the cancel type and cancel time.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.OrderDetailActivity;
import com.zalmeto.zfxp.entity.OrderDetailEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;

import org.json.JSONObject;

public class OrderCancelReasonFragment extends BaseFragment {
    private View mView;
    private TextView mReasonTv;
    private TextView mTimeTv;
    private OrderDetailActivity mActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and wired once per instance, so the order request runs once even if the view is
        // requested again; an old parent is detached before reuse.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order_cancel_reason, container, false);
            findView();
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mReasonTv = (TextView) mView.findViewById(R.id.tv_reason);
        mTimeTv = (TextView) mView.findViewById(R.id.tv_time);
    }

    private void initView() {
        // The cast requires the fragment to be hosted by OrderDetailActivity; any other host
        // throws ClassCastException here.
        mActivity = (OrderDetailActivity) getActivity();
        getOrderInfo(mActivity.getOrderId());
    }

    private void getOrderInfo(String orderId) {
        JSONObject orderInfoRequest = mRequestFactory.newOrderInfoRequest(baseGetToken(),orderId);
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<OrderDetailEntity> result = mGsonHelper.fromJsonObject(response, OrderDetailEntity.class);
                if (result.getErrcode() == 0) {
                    // On an error code both text views keep their layout text and the server
                    // message is toasted instead.
                    mReasonTv.setText(result.getData().getCanceltype());
                    mTimeTv.setText(result.getData().getCancel_time());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), orderInfoRequest, mErrorListener, responseCallBack, false);
    }
}
