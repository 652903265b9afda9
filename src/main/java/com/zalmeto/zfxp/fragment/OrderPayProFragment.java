/*
 * Shows the fee details of the order whose id the host OrderDetailActivity supplies. Each
 * successful response replaces the whole list. Loads happen when the view is first created, on
 * pull-to-refresh, and when a local ACTION_REFRESH_ORDER_LIST broadcast arrives, so a refresh sent
 * elsewhere also reloads this tab. Button taps in a row are handed to the activity's
 * dealBtnAction, which decides what the action code does.
 */
package com.zalmeto.zfxp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.OrderDetailActivity;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.OrderPayProEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderPayProAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderPayProFragment extends BaseFragment implements OrderPayProAdapter.ItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in initView by casting getActivity(). The fragment must be hosted by
     * OrderDetailActivity, which supplies the order id for every request.
     */
    private OrderDetailActivity mActivity;

    private View mView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private ListView mLv;
    private OrderPayProAdapter mAdapter;
    private List<OrderPayProEntity> mList;

    /**
     * 广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_REFRESH_ORDER_LIST":
                    // Reloads the same order's fees; the callback replaces the rows, so nothing
                    // needs clearing first.
                    getOrderPayPro(mActivity.getOrderId());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and initialize only once; later calls reuse the cached view and its receiver
        // registration.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order_pro, container, false);
            findView();
            initView();
        }
        // Detach a reused view from its old parent before returning it, since addView rejects a
        // child that already has one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * 初始化控件
     */
    private void findView() {
        mSwipeRefresh = (CusSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mLv = (ListView) mView.findViewById(R.id.lv);
    }

    /**
     * 初始化视图和数值
     */
    private void initView() {

        mActivity = (OrderDetailActivity) getActivity();

        // The callback of this request uses mList and mAdapter, which are created on the next
        // lines.
        getOrderPayPro(mActivity.getOrderId());
        mList = new ArrayList<>();
        mAdapter = new OrderPayProAdapter(getActivity(), mList, this);
        mLv.setAdapter(mAdapter);

        mSwipeRefresh.setOnRefreshListener(this);

        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REFRESH_ORDER_LIST");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onRefresh() {
        // The list is cleared here and the adapter told at once, so the list never lays out
        // changed data unnotified while the response is pending.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        getOrderPayPro(mActivity.getOrderId());
    }

    /**
     * 获取工单费用明细
     *
     * @param orderID 订单ID
     */
    private void getOrderPayPro(String orderID) {
        JSONObject requestJson = mRequestFactory.newOrderPayProRequest(baseGetToken(), orderID);
        NetWorkHelper.ResponseCallBack responseHandler = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                ArrayResult<OrderPayProEntity> result =
                        mGsonHelper.fromJsonArrayToList(json, OrderPayProEntity.class);

                if (result.getErrcode() == 0) {                                             //返回码为0 表示请求成功
                    List<OrderPayProEntity> list = result.getData();
                    // A null data list leaves the current rows as they are. A non-null list
                    // replaces them, even when it is empty.
                    if (list != null) {
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseShowToast(result.getErrmsg());
                }

                // Stops the spinner after both a success and a server error code.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // The error listener gets mSwipeRefresh through setSwipeRefreshLayout before the request
        // is sent.
        mNetWorkHelper.requestNetWork(getActivity(),
                requestJson, mErrorListener.setSwipeRefreshLayout(mSwipeRefresh), responseHandler, false);
    }

    /**
     * 处理按钮点击事件
     *
     * @param entity 操作对象
     */
    @Override
    public void btnClick(ActionsEntity entity) {
        // Logs the action code, then passes the whole entity to the activity.
        baseShowLog(entity.getAction_code());
        mActivity.dealBtnAction(entity);
    }

    @Override
    public void onDestroy() {

        // Removes the receiver registered in initView when the fragment is destroyed.
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);

        super.onDestroy();
    }
}
