/*
 * Shows the income record list as a paged, pull-to-refresh list. The root view is built once and
 * reused, and initView connects the swipe layout, mList and the adapter to the base list setup.
 * Each page request from getDataFunction goes to getList, whose callback adds the rows to mList,
 * reports success and the has-next flag through updateListView, and stops the spinner. onRefresh
 * clears mList before reloading so that rows are not repeated.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.IncomeEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.IncomeListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 进账记录
 */

public class IncomeRecordFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Accumulates the rows of all loaded pages; it is emptied only by onRefresh and never
     * replaced, so the adapter keeps working on the list it was given.
     */
    private List<IncomeEntity> mList;

    private DigitalListView mLv;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private IncomeListAdapter mAdapter;
    /**
     * Kept so that recreating the view reuses the inflated layout and its adapter instead of
     * building them again.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_income_record, container, false);
            findView();
            initView();
        }
        // Detaching is needed because a reused view can still belong to an earlier container, and
        // Android refuses to add a view that already has a parent.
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

        mList = new ArrayList<>();
        mAdapter = new IncomeListAdapter(getActivity(), mList);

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
     * On errcode 0 the rows are appended and the has-next flag decides whether more pages are
     * offered; otherwise the load counts as failed with no next page and the server's errmsg is
     * toasted.
     */
    private void getList(int page, int pageSize) {
        JSONObject json = mRequestFactory.newGetIncomeListRequest(baseGetToken(), page, pageSize);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            public void callBack(String response) {
                Result<ListResult<IncomeEntity>> result = mGsonHelper.fromJsonArray(response, IncomeEntity.class);
                if (result.getErrcode() == 0) {
                    List<IncomeEntity> listItem = result.getData().getList();
                    // A null list is an empty page, so updateListView and setRefreshing(false)
                    // still run.
                    if (listItem == null) listItem = new ArrayList<>();
                    mList.addAll(listItem);
                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
                // Reached on both branches, so the refresh indicator always stops once a response
                // has been parsed.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), json, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    @Override
    public void onRefresh() {
        // Must come before refreshList because getList only appends; skipping it would show the
        // previous rows followed by page 1 again.
        mList.clear();
        refreshList();
    }
}
