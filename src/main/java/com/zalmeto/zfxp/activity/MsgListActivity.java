/*
 * Shows a paged message list. BaseListActivity asks for each page through getDataFunction, and
 * getList appends the returned rows to mList, which the adapter also holds. updateListView then
 * reports success and whether another page exists. Pull-to-refresh clears the list and restarts
 * paging with refreshList, and tapping a row opens MsgDetailActivity for that message id.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.MsgListEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MsgListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表，点击一条进入消息详情
 */
public class MsgListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    /**
     * The adapter holds this same instance. It is only changed in place, so the adapter sees every
     * addAll and clear.
     */
    private List<MsgListEntity> mList;
    private MsgListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_msg_list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews() {
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.swipe_container);
        mLv = (DigitalListView) findViewById(R.id.lv);
    }

    private void initView() {
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new MsgListAdapter(this, mList);
        initList(mLv, mAdapter, true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getDataFunction(int page, int count) {
        getList(page, count);
    }

    @Override
    protected void listItemClick(int position) {
        // The position indexes mList directly, matching the adapter's rows.
        MsgDetailActivity.actionStart(this, mList.get(position).getMsg_id());
    }

    private void getList(int page, int count) {
        // 不按类型和关键字筛选
        JSONObject params = mRequestFactory.newMsgListRequest(baseGetToken(), "", "", page, count);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ListResult<MsgListEntity>> result = mGsonHelper.fromJsonArray(response, MsgListEntity.class);
                if (result.getErrcode() == 0) {
                    List<MsgListEntity> list = result.getData().getList();
                    // A null page is treated as empty, so addAll never receives null.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    mList.addAll(list);
                    // isIsnext decides whether the base class may load another page.
                    updateListView(true, result.getData().isIsnext());
                } else {
                    // A failed page reports that no further pages exist.
                    updateListView(false, false);
                    baseShowToast(result.getErrmsg());
                }
                // The refresh spinner stops in both branches.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // Network errors go to the list view's own error handler, which is given the refresh
        // layout, instead of to mErrorListener.
        mNetWorkHelper.requestNetWork(this, params, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    @Override
    public void onRefresh() {
        // Clearing first stops the reloaded first page from being appended after the old rows.
        mList.clear();
        refreshList();
    }
}
