/*
 * Shows the service evaluations of the order whose id comes from the host OrderDetailActivity.
 * Data loads once when the view is first created and again on each pull-to-refresh. Because the
 * response callback appends to mList, onRefresh clears it before every reload. Unlike the other
 * order tabs shown, it registers no broadcast receiver and handles no row clicks.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.OrderDetailActivity;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.OrderPraiseEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderPraiseAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderServicePraiseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cast from getActivity() in initView; the host must be OrderDetailActivity, which supplies
     * the order id.
     */
    private OrderDetailActivity mActivity;

    private View mView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private ListView mLv;
    private OrderPraiseAdapter mAdapter;
    private List<OrderPraiseEntity> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and initialize only the first time; later calls return the cached view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order_appraise, container, false);
            findView();
            initView();
        }
        // A cached view can still be attached to its earlier container, so it is detached before
        // being returned.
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
     * 初始化视图
     */
    private void initView(){

        mActivity = (OrderDetailActivity)getActivity();

        // The callback of this request uses mList and mAdapter, created on the next lines.
        getOrderPraise(mActivity.getOrderId());
        mList = new ArrayList<>();
        // No listener is given to the adapter, so rows make no calls back into this fragment.
        mAdapter = new OrderPraiseAdapter(getActivity(), mList);
        mLv.setAdapter(mAdapter);

        mSwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Clearing here is required, because the callback appends without clearing; the adapter
        // is told at once.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        getOrderPraise(mActivity.getOrderId());
    }

    /**
     * 获取工单服务评价
     *
     * @param orderID 订单ID
     */
    private void getOrderPraise(String orderID){
        JSONObject requestJson = mRequestFactory.newOrderPraiseRequest(baseGetToken(), orderID);
        NetWorkHelper.ResponseCallBack responseHandler = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                ArrayResult<OrderPraiseEntity> result =
                        mGsonHelper.fromJsonArrayToList(json, OrderPraiseEntity.class);

                if (result.getErrcode() == 0) {                                             //返回码为0 表示请求成功
                    List<OrderPraiseEntity> list = result.getData();
                    // A null list adds nothing. Otherwise the response rows are appended after any
                    // rows already present.
                    if (list != null) {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseShowToast(result.getErrmsg());
                }

                // Runs after both branches, so the spinner stops on success and on a server error
                // code.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // The error listener gets mSwipeRefresh attached before the request is sent.
        mNetWorkHelper.requestNetWork(getActivity(),
                requestJson, mErrorListener.setSwipeRefreshLayout(mSwipeRefresh), responseHandler, false);
    }
}
