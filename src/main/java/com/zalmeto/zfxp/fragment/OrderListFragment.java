/*
 * Shows one paged list of orders filtered by the status string given to newInstance, and keeps
 * mList as the single list the adapter shows. getDataFunction is the paging hook overridden from
 * BaseListFragment, and it forwards to getList. The response callback in getList appends each page
 * and tells updateListView whether another page exists. Pull-to-refresh, a local
 * ACTION_REFRESH_ORDER_LIST broadcast and a successful order operation all go through onRefresh,
 * which clears mList, calls refreshList and broadcasts ACTION_REFRESH_ORDER_COUNT. The row operate
 * button either opens the order detail or shows a cancel-reason dialog whose choice is sent as an
 * order operation.
 */
package com.zalmeto.zfxp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.HomeActivity;
import com.zalmeto.zfxp.activity.OrderDetailActivity;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.OrderEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseListFragment implements OrderListAdapter.ItemContentClick, SwipeRefreshLayout.OnRefreshListener{

    //初始化参数标签
    public static final String ARG = "ARG";

    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private OrderListAdapter mAdapter;
    private List<OrderEntity> mList;
    /**
     * Read from the arguments in initView and sent unchanged with every list request.
     */
    private String mOrderStatus;    //当前订单状态

    /**
     * Cached across onCreateView calls so the inflated layout, its adapter and the receiver
     * registration are made only once for each fragment instance.
     */
    private View mView;

    /**
     * 广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // initView registers the receiver for this action alone, so it is the only case
                // that can arrive here.
                case "ACTION_REFRESH_ORDER_LIST":
                    onRefresh();
                    break;
            }
        }
    };

    /**
     * The status travels in the arguments Bundle rather than a constructor, because the framework
     * restores arguments when it re-creates a fragment through its no-argument constructor.
     */
    public static OrderListFragment newInstance(String arg) {
        Bundle args = new Bundle();
        args.putString(ARG, arg);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initializes; later calls reuse mView, so findView and
        // initView run once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order_son, container, false);
            findView();
            initView();
        }
        // A reused view can still be attached to its old container; detaching it avoids the
        // exception addView throws for a child that already has a parent.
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
        mLv = (DigitalListView) mView.findViewById(R.id.lv);
    }

    /**
     * 初始化视图和数值
     */
    private void initView() {

        // Relies on the fragment having been made by newInstance, which is what puts ARG into the
        // arguments.
        mOrderStatus = getArguments().getString(ARG);

        // 设置刷新监听器
        mSwipeRefresh.setOnRefreshListener(this);

        // mList is handed to the adapter and then filled and cleared in place by getList and
        // onRefresh, so it must exist before the adapter and is never reassigned.
        mList = new ArrayList<>();
        mAdapter = new OrderListAdapter(getActivity(), mList, this);
        initList(mLv, mAdapter, true);

        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REFRESH_ORDER_LIST");
        // Registered once here and removed in onDestroy.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * The cast requires the host to be HomeActivity for phone taps in a row to work.
     */
    @Override
    public void phoneClick(String phone) {
        ((HomeActivity) getActivity()).callPhone(getActivity(), phone);
    }

    @Override
    protected void getDataFunction(int pageIndex, int pageSize) {
        getList(pageIndex, pageSize);
    }

    @Override
    protected void listItemClick(int position) {
        // Opens the order detail with false. operate passes true for the same screen.
        OrderDetailActivity.actionStart(getActivity(), mList.get(position).getOrder_id(), mList.get(position).getOrder_status(), false);
    }

    /**
     * 获取订单列表
     *
     * @param pageIndex 分页索引
     * @param pageSize  分页大小
     */
    private void getList(int pageIndex, int pageSize) {
        // Sends the fragment's status with fixed values for the other filters: three empty strings
        // and "-1". The page index and size come from the caller.
        JSONObject requestJson = mRequestFactory.newGetOrderListRequest(baseGetToken(),
                mOrderStatus, "", "", "", "-1",
                pageIndex, pageSize);
        NetWorkHelper.ResponseCallBack responseHandler = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                Result<ListResult<OrderEntity>> result = mGsonHelper.fromJsonArray(json, OrderEntity.class);
                if (result.getErrcode() == 0) {                                     //返回码为0 表示请求成功
                    List<OrderEntity> list = result.getData().getList();            //获取list
                    // A null list is an empty page, so updateListView runs and the refresh
                    // indicator is stopped.
                    if (list == null)
                        list = new ArrayList<>();                                   //若list为空则按空页处理
                    mList.addAll(list);                                             //添加到展示列表中
                    // isIsnext tells the list whether it may ask for another page.
                    updateListView(true, result.getData().isIsnext());              //刷新列表

                } else {
                    // A failed load reports no success and no next page, then shows the server's
                    // message.
                    updateListView(false, false);                                   //刷新列表
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }

                // Runs after both branches, so the spinner stops whether or not the server
                // returned errcode 0.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // The error handler taken from mLv gets mSwipeRefresh attached. The last argument is false
        // here, while orderOperate passes true.
        mNetWorkHelper.requestNetWork(getActivity(),
                requestJson, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), responseHandler, false);
    }

    /**
     * 订单操作
     *
     * @param i 操作项索引
     */
    @Override
    public void operate(int i) {
        // Any of the six status codes below opens the detail screen with true. Any other status,
        // including one not listed, shows the cancel dialog for that order.
        switch(mList.get(i).getOrder_status()){
            case "50":
            case "110":
            case "120":
            case "100":
            case "130":
            case "140":
                OrderDetailActivity.actionStart(getActivity(), mList.get(i).getOrder_id(), mList.get(i).getOrder_status(), true);
                break;
            default:
                cancelOrderDialog(mList.get(i).getOrder_id());
        }
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // The clear is needed because getList only appends; without it a refresh would show the
        // old rows again above the new ones.
        mList.clear();
        refreshList();
        //发送广播更新计数
        mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_ORDER_COUNT"));
    }

    /**
     * The index into Constants.ORDER_CANCEL_REASON chosen in the dialog. The item listener writes
     * it and the confirm listener reads it.
     */
    int mCancelOrderIndex = 0;

    /**
     * 取消订单对话框
     *
     * @param orderId           订单ID
     */
    protected void cancelOrderDialog(final String orderId) {
        // 与对话框默认选中项保持一致
        mCancelOrderIndex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择取消订单的原因");
        // The checked item starts at 0, matching the reset above. So confirming without touching
        // the list sends the first reason.
        builder.setSingleChoiceItems(Constants.ORDER_CANCEL_REASON, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only records the choice; nothing is sent until the confirm button is pressed.
                mCancelOrderIndex =  i;
            }
        });
        // The empty listener means this button just closes the dialog, and nothing is sent.
        builder.setNegativeButton("不取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("确认取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog offers only the indexes of this same array, so the saved index stays
                // in range.
                String reason = Constants.ORDER_CANCEL_REASON[mCancelOrderIndex];
                JSONObject params = new JSONObject();
                try {
                    params.put("reason", reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The params string has the form {"reason":"<chosen text>"} and is sent with
                // action code cancel_order.
                orderOperate(orderId, "cancel_order", params.toString());
            }
        });
        builder.show();
    }

    /**
     * 订单操作
     *
     * @param orderId           订单ID
     * @param actionCode        操作码
     * @param params            操作参数
     */
    private void orderOperate(String orderId, String actionCode, String params){
        // On errcode 0 the list is reloaded through onRefresh, which also triggers the count
        // broadcast. Any other code only shows the server's message.
        JSONObject requestJson = mRequestFactory.newOrderOperateRequest(baseGetToken(), orderId, actionCode, params);
        NetWorkHelper.ResponseCallBack responseHandler = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                Result result = mGsonHelper.fromJson(json, Result.class);
                if (result.getErrcode() == 0) {
                    onRefresh();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };

        mNetWorkHelper.requestNetWork(getActivity(),
                requestJson, mErrorListener, responseHandler, true);
    }

    @Override
    public void onDestroy() {

        // Undoes the registration made in initView, so refresh broadcasts no longer reach this
        // fragment after it is destroyed.
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);

        super.onDestroy();
    }
}
