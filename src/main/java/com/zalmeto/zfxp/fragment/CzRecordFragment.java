/*
 * Shows the recharge record list as a paged, pull-to-refresh list. The root view is inflated once
 * and reused, and initView wires the swipe layout, the shared mList and the adapter into the base
 * list setup. getDataFunction forwards each page request to getList, whose callback appends the
 * returned rows to mList, reports success and the server's has-next flag through updateListView,
 * and stops the refresh spinner. onRefresh empties mList before asking for a reload, so the first
 * page does not land after stale rows.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.OffLineRechargeItemEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OffLineRechargeListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值记录
 */
public class CzRecordFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG = "ARG";

    /**
     * Rows from every loaded page, in arrival order; the adapter is built from this list, and it
     * is emptied only by onRefresh.
     */
    private List<OffLineRechargeItemEntity> mList;

    private DigitalListView mLv;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private OffLineRechargeListAdapter mAdapter;
    /**
     * Cached root view, so the layout is inflated and wired only on the first onCreateView call.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cz_record, container, false);
            findView();
            initView();
        }
        // A cached view may still be attached to the container of an earlier view creation;
        // Android throws if a view that already has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) parent.removeView(mView);
        return mView;
    }

    private void findView() {
        mSwipeRefresh = (CusSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mLv = (DigitalListView) mView.findViewById(R.id.lv);
    }

    private void initView() {
        mSwipeRefresh.setOnRefreshListener(this);

        // mList is created before the adapter so that the adapter is given the same list that
        // getList later fills.
        mList = new ArrayList<>();
        mAdapter = new OffLineRechargeListAdapter(getActivity(), mList);

        initList(mLv, mAdapter, true);
    }

    @Override
    protected void getDataFunction(int page, int pageSize) {
        getList(page, pageSize);
    }

    @Override
    protected void listItemClick(int position) {

    }

    /**
     * Request and response both run through the base helpers. On errcode 0 the page is appended
     * and the server's has-next flag is passed on; on any other code the list is marked as failed
     * with no next page and the server message is toasted.
     */
    private void getList(int page, int pageSize) {
        JSONObject json = mRequestFactory.newGetOffLineRechargeRecordListRequest(baseGetToken(), page, pageSize);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            public void callBack(String response) {
                Result<ListResult<OffLineRechargeItemEntity>> result = mGsonHelper.fromJsonArray(response, OffLineRechargeItemEntity.class);
                if (result.getErrcode() == 0) {
                    List<OffLineRechargeItemEntity> listItem = result.getData().getList();
                    // A null list is an empty page, so updateListView and setRefreshing(false)
                    // still run.
                    if (listItem == null) listItem = new ArrayList<>();
                    mList.addAll(listItem);
                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
                // Runs on both branches so the spinner stops whether the page loaded or the server
                // reported an error.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // The list view's error handler gets the swipe layout before the request is sent.
        mNetWorkHelper.requestNetWork(getActivity(), json, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }


    @Override
    public void onRefresh() {
        // Clearing comes first because getList only appends; without it a refresh would repeat the
        // old rows above the new first page.
        mList.clear();
        refreshList();
    }
}
