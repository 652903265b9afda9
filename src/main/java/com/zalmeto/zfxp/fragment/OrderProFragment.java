/*
 * Lists the work items of the order whose id comes from the host OrderDetailActivity, and replaces
 * the list on each successful load. Loads happen when the view is first created, on
 * pull-to-refresh, and when a local ACTION_REFRESH_ORDER_LIST broadcast arrives. Row callbacks all
 * lead out of the fragment. Action buttons go to the activity's dealBtnAction and phone numbers to
 * its callPhone. A picture tap opens PicReviewActivity with that row's worker pictures and the
 * tapped index.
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
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.OrderProEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderProAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderProFragment extends BaseFragment implements OrderProAdapter.ItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cast from getActivity() in initView; it supplies the order id and handles row actions and
     * calls.
     */
    private OrderDetailActivity mActivity;

    private View mView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private ListView mLv;
    private OrderProAdapter mAdapter;
    private List<OrderProEntity> mList;

    /**
     * 广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_REFRESH_ORDER_LIST":
                    getOrderPro(mActivity.getOrderId());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, finds views and registers the receiver; later calls reuse
        // mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order_pro, container, false);
            findView();
            initView();
        }
        // A reused view may still have a parent, and addView rejects such a child, so it is
        // detached first.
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

        mSwipeRefresh.setOnRefreshListener(this);
        // Called before mList and mAdapter are created just below; the response callback uses
        // both.
        getOrderPro(mActivity.getOrderId());
        mList = new ArrayList<>();
        mAdapter = new OrderProAdapter(getActivity(), mList, this);
        mLv.setAdapter(mAdapter);

        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REFRESH_ORDER_LIST");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the reload makes the old rows disappear while the request
        // runs. The callback clears again itself.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        getOrderPro(mActivity.getOrderId());
    }

    /**
     * Required by View.OnClickListener and does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 处理按钮点击事件
     *
     * @param pos    当前列表项索引
     * @param entity 操作对象
     */
    @Override
    public void btnClick(int pos, ActionsEntity entity) {
        baseShowLog(entity.getAction_code());
        mActivity.dealBtnAction(entity);
    }

    /**
     * 拨打电话回调方法
     *
     * @param phone 需要拨打的电话号码
     */
    @Override
    public void phoneClick(String phone) {
        // Delegates to the host activity, passing this fragment's activity as the context.
        mActivity.callPhone(getActivity(), phone);
    }

    /**
     * 图片点击回调方法
     *
     * @param pos      当前列表项索引
     * @param picIndex 点击图片序号
     */
    @Override
    public void picClick(int pos, int picIndex) {
        // The cast requires getWorker_pics to hold an ArrayList at runtime; picIndex is passed on
        // with that row's picture list.
        PicReviewActivity.actionStart(getActivity(), (ArrayList<String>) mList.get(pos).getWorker_pics(), picIndex, true);
    }

    /**
     * 获取工单项目列表
     *
     * @param orderID 订单ID
     */
    private void getOrderPro(String orderID) {
        JSONObject requestJson = mRequestFactory.newOrderProRequest(baseGetToken(), orderID);
        NetWorkHelper.ResponseCallBack responseHandler = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                ArrayResult<OrderProEntity> result =
                        mGsonHelper.fromJsonArrayToList(json, OrderProEntity.class);

                if (result.getErrcode() == 0) {                                             //返回码为0 表示请求成功
                    List<OrderProEntity> list = result.getData();
                    // A null data list keeps the current rows. A non-null list, even an empty one,
                    // replaces them.
                    if (list != null) {
                        mList.clear(); //清除数据（防addAll重复添加）
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseShowToast(result.getErrmsg());
                }

                // Runs after both branches, so the spinner always stops once a response is parsed.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // This load passes true as the last argument, while the fee tab's load passes false.
        mNetWorkHelper.requestNetWork(getActivity(),
                requestJson, mErrorListener.setSwipeRefreshLayout(mSwipeRefresh), responseHandler, true);
    }

    @Override
    public void onDestroy() {

        // Removes the receiver registered in initView.
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);

        super.onDestroy();
    }
}
