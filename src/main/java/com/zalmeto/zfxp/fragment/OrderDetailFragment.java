/*
 * Shows one order's details inside OrderDetailActivity and keeps them current. The view is
 * inflated and wired once, then reused across onCreateView calls. Wiring triggers the first
 * getOrderInfo load, and pull-to-refresh and an "ACTION_REFRESH_ORDER_INFO" local broadcast repeat
 * it with the activity's order id. Each successful response fills the text views, the optional
 * remark and picture grid, and the action button, and caches customer name, phone, price and
 * address for the getters. The phone link and the buttons call back into the host activity, so the
 * host must be an OrderDetailActivity.
 */
package com.zalmeto.zfxp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.OrderCartListActivity;
import com.zalmeto.zfxp.activity.OrderDetailActivity;
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.entity.OrderDetailEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderPicAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View mView;
    private OrderDetailActivity mActivity;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private TextView mServerNameTv;
    private TextView mCateTv;
    private TextView mPriceTv;
    private TextView mCreateTimeTv;
    private TextView mCusNameTv;
    private TextView mCusPhoneTv;
    private TextView mCusAddressTv;
    private DigitalGridView mGv;
    private LinearLayout mMarkLl;
    private TextView mMarkTv;
    private LinearLayout mCardTisLl;
    private Button mConfirmOrderBtn;
    /**
     * Action bound to the confirm button: the order's first action while the status is "0", and
     * null otherwise. It is passed unchanged to the host's dealBtnAction.
     */
    private ActionsEntity mActionsEntity;
    /**
     * Customer values cached from the last successful load for the public getters. They are null
     * until a load succeeds.
     */
    private String mCusName;
    private String mCusPhone;
    private String mCusPrice;
    private Button mOrderDetailBtn;
    private String mCusAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires only the first time. This keeps views, listeners and the receiver
        // registration from being duplicated when the fragment's view is requested again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order_detail, container, false);
            findView();
            initView();
        }

        //每次加载都会判断这个view是否已经被加载过parent,是的话，就先remove
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A view may have only one parent, and adding the cached view while it is still attached
        // to its old container would throw, so it is detached first.
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mSwipeRefresh = (CusSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mServerNameTv = (TextView) mView.findViewById(R.id.tv_server_name);
        mCateTv = (TextView) mView.findViewById(R.id.tv_status);
        mPriceTv = (TextView) mView.findViewById(R.id.tv_price);
        mCreateTimeTv = (TextView) mView.findViewById(R.id.tv_create_time);
        mCusNameTv = (TextView) mView.findViewById(R.id.tv_cus_name);
        mCusPhoneTv = (TextView) mView.findViewById(R.id.tv_cus_phone);
        mCusAddressTv = (TextView) mView.findViewById(R.id.tv_cus_address);
        mMarkTv = (TextView) mView.findViewById(R.id.tv_mark_info);
        mGv = (DigitalGridView) mView.findViewById(R.id.gv);
        mMarkLl = (LinearLayout) mView.findViewById(R.id.ll_mark_layout);
        mCardTisLl = (LinearLayout) mView.findViewById(R.id.ll_card_layout);
        mConfirmOrderBtn = (Button) mView.findViewById(R.id.btn_confirm_order);
        mOrderDetailBtn = (Button) mView.findViewById(R.id.btn_order_detail);
    }

    private void initView() {
        mGv.setAdaptScrollView(true);
        mSwipeRefresh.setOnRefreshListener(this);
        // This cast throws unless the host is an OrderDetailActivity. It must run before
        // getOrderInfo and the listeners below, which read the order id and call host methods
        // through mActivity.
        mActivity = (OrderDetailActivity) getActivity();
        getOrderInfo(mActivity.getOrderId());
        mCusPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever number the phone view currently shows, which is the mobile from
                // the latest successful load.
                mActivity.callPhone(getActivity(), mCusPhoneTv.getText().toString());
            }
        });
        mConfirmOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cached action. It is null when the order status is not "0" and the
                // button is hidden.
                mActivity.dealBtnAction(mActionsEntity);
            }
        });

        mOrderDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCartListActivity.actionStart(getActivity(), mActivity.getOrderId());
            }
        });
        //注册订单刷新广播
        IntentFilter intentFilter = new IntentFilter();
        // This string must match the case label in mReceiver, which handles only this action.
        intentFilter.addAction("ACTION_REFRESH_ORDER_INFO");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * The getters return values cached by the last successful getOrderInfo and are null before
     * one. getCusPrice returns "0.0" rather than null when the server sent no price.
     */
    public String getCusName() {
        return mCusName;
    }

    public String getCusPhone() {
        return mCusPhone;
    }

    public String getCusPrice() {
        return mCusPrice;
    }

    public String getCusAddress()
    {
        return mCusAddress;
    }

    @Override
    public void onRefresh() {
        // Reloads with the host's current order id. The response callback stops the refresh
        // spinner.
        getOrderInfo(mActivity.getOrderId());
    }

    /**
     * Builds an order-info request from the token and order id. When errcode is 0 it copies the
     * entity fields into the views. Otherwise it toasts the server's errmsg and leaves the views
     * with their previous content.
     */
    private void getOrderInfo(final String orderId) {
        JSONObject reqJson = mRequestFactory.newOrderInfoRequest(baseGetToken(), orderId);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<OrderDetailEntity> result = mGsonHelper.fromJsonObject(response, OrderDetailEntity.class);
                if (result.getErrcode() == 0) {
                    mServerNameTv.setText(result.getData().getService_name());
                    mCateTv.setText(result.getData().getService_type());
                    mCusPrice = result.getData().getService_price();
                    // A null price becomes "0.0". For example, price "80" with unit "次" shows
                    // "¥80/次", and a missing price with the same unit shows "¥0.0/次".
                    if (result.getData().getService_price() == null) {
                        mCusPrice = "0.0";
                    }
                    mPriceTv.setText("¥" + mCusPrice + "/" + result.getData().getUnit());
                    mCreateTimeTv.setText(result.getData().getAdd_time());
                    mCusName = result.getData().getName();
                    mCusNameTv.setText(mCusName);
                    mCusPhone =result.getData().getMobile();
                    mCusPhoneTv.setText(mCusPhone);
                    mCusAddress = result.getData().getAddress();
                    mCusAddressTv.setText(mCusAddress);
                    String mark = result.getData().getClient_message();
                    // The remark block is only made visible here. With an empty remark, its
                    // visibility stays as the layout or an earlier load left it.
                    if (!TextUtils.isEmpty(mark)) {
                        mMarkLl.setVisibility(View.VISIBLE);
                        mMarkTv.setText(mark);
                    }
                    final List<String> picList = result.getData().getClient_pics();
                    // The picture section and grid adapter are set only when at least one picture
                    // entry came back. Tapping item n opens the review screen on the whole list at
                    // index n.
                    if (picList != null && picList.size() != 0) {
                        mCardTisLl.setVisibility(View.VISIBLE);
                        //填充图片列表
                        OrderPicAdapter orderPicAdapter = new OrderPicAdapter(getActivity(), picList, new OrderPicAdapter.ItemClickListener() {
                            @Override
                            public void operate(int position) {
                                PicReviewActivity.actionStart(getActivity(), (ArrayList<String>) picList, position, true);
                            }
                        });
                        mGv.setAdapter(orderPicAdapter);
                    }
                    // Status "0" is the only case that shows the action button, labelled with the
                    // first entry of the actions list. Any other status hides the button and
                    // clears mActionsEntity, so a stale action cannot be sent.
                    if ("0".equals(result.getData().getOrder_status())) {
                        mConfirmOrderBtn.setVisibility(View.VISIBLE);
                        mActionsEntity = result.getData().getActions().get(0);
                        mConfirmOrderBtn.setText(mActionsEntity.getAction_name());
                    } else {
                        mConfirmOrderBtn.setVisibility(View.GONE);
                        mActionsEntity = null;
                    }
                } else {
                    baseShowToast(result.getErrmsg());
                }
                // Stops the refresh indicator after both success and error codes.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // Hands the swipe layout to the base class's error listener and sends the request with the
        // success callback above.
        mNetWorkHelper.requestNetWork(getActivity(),reqJson, mErrorListener.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    /**
     * 刷新订单状态广播 status
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the order-info refresh action is handled, and it reloads with the current order
            // id.
            switch (action) {
                case "ACTION_REFRESH_ORDER_INFO"://刷新订单详情
                    getOrderInfo(mActivity.getOrderId());
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the single registration made in initView.
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
