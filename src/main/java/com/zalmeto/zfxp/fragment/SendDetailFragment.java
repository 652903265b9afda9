/*
 * Shows one dispatch order's details, loaded by the order id that the host SendDetailActivity
 * supplies, and lets the user confirm an unconfirmed order. getOrderInfo requests the order and
 * fills the text views, the optional note, the picture grid and the confirm button from the reply.
 * It runs when the view is first built and on each pull-to-refresh. Confirming goes through a
 * dialog to orderOperate. On success it reloads this screen and broadcasts
 * ACTION_REFRESH_SEND_LIST, so the list and count screens that listen for it reload too.
 */
package com.zalmeto.zfxp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.activity.SendDetailActivity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SendDetailEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderPicAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity, set in initView; both the order id and phone dialing come from it.
     */
    private SendDetailActivity mActivity;

    private View mView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private TextView mStatusTv;
    private TextView mCreateTimeTv;
    private TextView mCusNameTv;
    private TextView mCusPhoneTv;
    private TextView mCusAddressTv;
    private TextView mMarkTv;
    private TextView mServerNameTv;
    private GridView mGv;

    private LinearLayout mMarkLl;
    private LinearLayout mCardTisLl;
    private Button mConfirmOrderBtn;
    /**
     * Last order_status code received; only the confirm button's visibility depends on it.
     */
    private String mOrderStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so findView and initView, and with them the
        // first order load, run only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_send_detail, container, false);
            findView();
            initView();
        }
        // A reused view may still be attached to its previous container, and Android will not add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mSwipeRefresh = mView.findViewById(R.id.swipe_container);
        mServerNameTv = mView.findViewById(R.id.tv_server_name);
        mStatusTv = mView.findViewById(R.id.tv_status);
        mCreateTimeTv = mView.findViewById(R.id.tv_create_time);
        mCusNameTv = mView.findViewById(R.id.tv_cus_name);
        mCusPhoneTv = mView.findViewById(R.id.tv_cus_phone);
        mCusAddressTv = mView.findViewById(R.id.tv_cus_address);
        mMarkTv = mView.findViewById(R.id.tv_mark_info);
        mGv = mView.findViewById(R.id.gv);
        mMarkLl = mView.findViewById(R.id.ll_mark_layout);
        mCardTisLl = mView.findViewById(R.id.ll_card_layout);
        mConfirmOrderBtn = mView.findViewById(R.id.btn_confirm_order);
    }

    private void initView() {
        mSwipeRefresh.setOnRefreshListener(this);

        // The host must be a SendDetailActivity; the cast throws ClassCastException otherwise.
        mActivity = (SendDetailActivity) getActivity();
        getOrderInfo(mActivity.getOrderId());
        mCusPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever number is currently shown, which stays empty until an order load
                // succeeds.
                mActivity.callPhone(getActivity(), mCusPhoneTv.getText().toString());
            }
        });
        mConfirmOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirmDialog(getActivity(), "提示", "确认进行该操作吗？",
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button runs an operation, with the fixed
                                // operate value to_confirm; the cancel button only closes the
                                // dialog.
                                orderOperate(mActivity.getOrderId(), "to_confirm");
                            }
                        });
            }
        });
    }

    /**
     * Sends one operation for the order with empty extra params. On errcode 0 it toasts success,
     * reloads this screen through onRefresh and broadcasts the list refresh; any other errcode
     * only shows the server's errmsg.
     */
    private void orderOperate(String orderId, String operate) {
        JSONObject request = mRequestFactory.newSendOperateRequest(baseGetToken(), orderId, operate, "");

        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    baseShowToast("操作成功");
                    onRefresh();
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_SEND_LIST"));
                } else
                    baseShowToast(result.getErrmsg());
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), request, mErrorListener, responseCallBack, true);
    }

    @Override
    public void onRefresh() {
        getOrderInfo(mActivity.getOrderId());
    }

    //获取订单信息
    private void getOrderInfo(String orderId) {
        JSONObject request = mRequestFactory.newSendInfoRequest(baseGetToken(), orderId);

        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // Parsed into a Result wrapping one SendDetailEntity; the fields below are read
                // from getData only when errcode is 0.
                Result<SendDetailEntity> result = mGsonHelper.fromJsonObject(response, SendDetailEntity.class);
                if (result.getErrcode() == 0) {
                    mServerNameTv.setText(result.getData().getService_name());
                    mStatusTv.setText(result.getData().getStatus_label());
                    mCreateTimeTv.setText(result.getData().getAdd_time());
                    mCusNameTv.setText(result.getData().getClient_name());
                    mCusPhoneTv.setText(result.getData().getClient_mobile());
                    mCusAddressTv.setText(result.getData().getAddress());
                    String msg = result.getData().getClient_message();
                    // The note block is only made visible for a non-empty message, so an order
                    // without one keeps the layout's initial visibility.
                    if (!TextUtils.isEmpty(msg)) {
                        mMarkLl.setVisibility(View.VISIBLE);
                        mMarkTv.setText(msg);
                    }
                    final List<String> pics = result.getData().getClient_pics();
                    // A null or empty picture list leaves the grid without a new adapter. Tapping
                    // picture index 2 opens PicReviewActivity on the whole list, starting at index
                    // 2.
                    if (pics != null && pics.size() != 0) {
                        mCardTisLl.setVisibility(View.VISIBLE);
                        OrderPicAdapter adapter = new OrderPicAdapter(getActivity(), pics, new OrderPicAdapter.ItemClickListener() {
                            @Override
                            public void operate(int index) {
                                PicReviewActivity.actionStart(getActivity(), (ArrayList<String>) pics, index, true);
                            }
                        });
                        mGv.setAdapter(adapter);
                    }

                    //0：未确认  1：已确认 2：已成交 3：未成交
                    mOrderStatus = result.getData().getOrder_status();
                    // Only status "0" shows the confirm button, and any other value, null
                    // included, hides it. A confirmed order therefore loses the button on the
                    // refresh that follows a successful orderOperate.
                    if ("0".equals(mOrderStatus)) {
                        mConfirmOrderBtn.setVisibility(View.VISIBLE);
                    } else {
                        mConfirmOrderBtn.setVisibility(View.GONE);
                    }
                } else
                    baseShowToast(result.getErrmsg());
                // Runs after both success and errcode failure, so the pull-to-refresh spinner
                // stops either way.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // The swipe layout is handed to the error listener before this request, unlike
        // orderOperate, which passes mErrorListener as it is.
        mNetWorkHelper.requestNetWork(getActivity(), request, mErrorListener.setSwipeRefreshLayout(mSwipeRefresh), responseCallBack, false);
    }

}
