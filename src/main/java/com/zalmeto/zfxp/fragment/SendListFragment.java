/*
 * Shows the dispatch orders for a single status code and runs order operations from their rows.
 * SendFragment creates one per status through newInstance, which stores the code under ARG. The
 * list base class drives paging by calling getDataFunction, and each reply is appended to mList,
 * the list the adapter was built on. Pull-to-refresh clears mList, reloads it and asks the parent
 * for fresh counts. A successful operation broadcasts ACTION_REFRESH_SEND_LIST, and every
 * registered list fragment, this one included, answers it by refreshing.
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
import com.zalmeto.zfxp.activity.SendDetailActivity;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SendEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.SendListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.zalmeto.zfxp.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendListFragment extends BaseListFragment implements SendListAdapter.ItemContentClick,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key holding the order status code this page filters by.
     */
    public static final String ARG = "ARG";

    private String mOrderStatus;
    private View mView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private SendListAdapter mAdapter;
    /**
     * Shared with mAdapter, so it is cleared or appended to in place and never replaced; positions
     * given to btnClick and listItemClick index into it.
     */
    private List<SendEntity> mList;

    public static SendListFragment newInstance(String arg) {
        Bundle args = new Bundle();
        args.putString(ARG, arg);
        SendListFragment fragment = new SendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_send_son, container, false);
            // Any exception during view setup is shown as a toast with its text, and the view is
            // still returned.
            try {
                findView();
                initView();
            } catch (Exception e) {
                baseShowToast(e.toString());
            }
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mSwipeRefresh = mView.findViewById(R.id.swipe_container);
        mLv = mView.findViewById(R.id.lv);
    }

    private void initView() {
        // Read once; a missing argument leaves the status null, and the null is still passed into
        // the list request.
        mOrderStatus = getArguments().getString(ARG);
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new SendListAdapter(getActivity(), mList, this);
        // Hands the list view and adapter to the list base class, which asks for data through
        // getDataFunction.
        initList(mLv, mAdapter, true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REFRESH_SEND_LIST");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    /**
     * Dials through the host activity, which must be a HomeActivity or the cast throws
     * ClassCastException.
     */
    @Override
    public void phoneClick(String phone) {
        ((HomeActivity) getActivity()).callPhone(getActivity(), phone);
    }

    //按钮操作
    @Override
    public void btnClick(final int position, final String operate) {
        //如果是取消操作，就要给出取消原因
        if ("no_finish".equals(operate))
            //弹出取消订单确认窗口
            cancelOrderDialog(mList.get(position).getShop_order_id(), operate);
        else
            DialogUtil.showConfirmDialog(getActivity(), "提示", "确认进行该操作吗？",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order is looked up by position when the user confirms, not when
                            // the button was tapped, and it is sent with empty params.
                            orderOperate(mList.get(position).getShop_order_id(), operate, "");
                        }
                    });
    }

    /**
     * -1 means no reason has been tapped yet. Each dialog starts it at -1, so a choice made in an
     * earlier dialog does not count for the next order.
     */
    int mCancelOrderIndex = -1;

    //取消订单的确认窗口
    protected void cancelOrderDialog(final String orderId, final String operate) {
        mCancelOrderIndex = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择未成交的原因");
        // Item 0 appears checked, yet only a tap sets the index, so confirming without tapping a
        // reason shows the toast below.
        builder.setSingleChoiceItems(Constants.ORDER_CANCEL_REASON, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCancelOrderIndex = which;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCancelOrderIndex != -1) {
                    // The chosen reason goes out as extra params, a JSON string whose single key
                    // is reason.
                    String reason = Constants.ORDER_CANCEL_REASON[mCancelOrderIndex];
                    JSONObject extraObj = new JSONObject();
                    try {
                        extraObj.put("reason", reason);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    orderOperate(orderId, operate, extraObj.toString());
                } else {
                    baseShowToast("请选择未成交的原因");
                }
            }
        });
        builder.show();
    }

    /**
     * Called by the list base class for each page it wants; the page numbering is whatever that
     * class passes.
     */
    @Override
    protected void getDataFunction(int pageIndex, int pageSize) {
        getList(pageIndex, pageSize);
    }

    @Override
    protected void listItemClick(int position) {
        // Opens the detail screen for the tapped order's shop_order_id.
        SendDetailActivity.actionStart(getActivity(), mList.get(position).getShop_order_id());
    }

    //获取订单列表
    private void getList(int page, int pageSize) {
        // Filters by this page's status code; the three empty strings leave the other request
        // fields blank.
        JSONObject request = mRequestFactory.newGetSendListRequest(baseGetToken(), mOrderStatus,
                "", "", "", page, pageSize);

        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // Parsed into a Result wrapping a ListResult of SendEntity, which carries the
                // page's rows and an isnext flag.
                Result<ListResult<SendEntity>> result = mGsonHelper.fromJsonArray(response, SendEntity.class);
                if (result.getErrcode() == 0) {
                    List<SendEntity> list = result.getData().getList();
                    // A null list is an empty page, so updateListView runs and the refresh
                    // spinner is stopped.
                    if (list == null) list = new ArrayList<>();
                    // Pages are appended, so mList grows across loads until onRefresh clears it.
                    mList.addAll(list);
                    // The first argument reports success and the second passes on the server's
                    // isnext flag.
                    updateListView(true, result.getData().isIsnext());
                } else {
                    // On an errcode failure the base class is told that the load failed and that
                    // there is no next page.
                    updateListView(false, false);
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // Failures go to the list view's error response, which is handed the swipe layout first.
        mNetWorkHelper.requestNetWork(getActivity(), request,
                mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh),
                responseCallBack, false);
    }

    @Override
    public void onRefresh() {
        // Clearing before refreshList keeps the reloaded rows from being appended after stale
        // ones.
        mList.clear();
        refreshList();
        // Asks SendFragment to reload its tab counts.
        mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_SEND_COUNT"));
    }

    //订单操作
    private void orderOperate(String orderId, String operate, String params) {
        // params is empty for ordinary operations and holds the reason JSON for no_finish.
        JSONObject request = mRequestFactory.newSendOperateRequest(baseGetToken(), orderId, operate, params);

        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    baseShowToast("操作成功");
                    // Every status tab reloads, this one included, so the order shows in its new tab.
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_SEND_LIST"));
                } else
                    baseShowToast(result.getErrmsg());
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), request, mErrorListener, responseCallBack, true);
    }

    //订单列表监听广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast from any list fragment or from the detail screen refreshes this list,
            // and the refresh in turn sends ACTION_REFRESH_SEND_COUNT.
            switch (action) {
                case "ACTION_REFRESH_SEND_LIST":
                    onRefresh();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registration made once in initView.
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
