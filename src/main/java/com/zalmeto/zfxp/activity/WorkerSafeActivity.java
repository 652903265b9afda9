/*
 * Shows a paged, pull-to-refresh list of WorkerSafeEntity records loaded from the server; tapping
 * one opens OrderDetailActivity for that record's order, and the menu item opens a web page
 * through CommWebActivity. onRefresh empties mList and asks the base class to reload, which
 * requests pages through getDataFunction and getList. Each successful page is appended to mList,
 * and its isnext flag tells the list whether another page can be loaded.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.WorkerSafeEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.WorkerSafeAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkerSafeActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{

    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private List<WorkerSafeEntity> mList;
    private WorkerSafeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_worker_safe);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews(){
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.swipe_container);
        mLv = (DigitalListView) findViewById(R.id.lv);
    }

    private void initView(){
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new WorkerSafeAdapter(this,mList);
        initList(mLv, mAdapter, true);
    }

    /**
     * Has nothing to handle here; list taps arrive through listItemClick instead.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_safe_explanation,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection, this item included, still passes to the superclass afterwards.
        if (item.getItemId() == R.id.menu_safe_explanation){
            CommWebActivity.actionStart(this, "保险说明", "http://seller.example/insurance/");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getDataFunction(int pageIndex,int currentPageSize) {
        getList(pageIndex, currentPageSize);
    }

    @Override
    protected void listItemClick(int position) {
        // The record's order id and order status are handed on with false as the third flag; the
        // detail screen decides what they mean.
        OrderDetailActivity.actionStart(this,mList.get(position).getOrder_id(),mList.get(position).getOrder_status(),false);
    }

    private void getList(final int pageIndex, int currentPageSize) {
        JSONObject paramsJson = mRequestFactory.newGetWorkerSafeListRequest(baseGetToken(),pageIndex, currentPageSize);
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String result) {
                // A server error shows errmsg and reports a failed load with no further page; a
                // success appends the page and passes along its isnext flag.
                Result<ListResult<WorkerSafeEntity>> obj = mGsonHelper.fromJsonArray(result, WorkerSafeEntity.class);
                if (obj.getErrcode() == 0){
                    ListResult<WorkerSafeEntity> listResult = obj.getData();
                    List<WorkerSafeEntity> workersList = listResult.getList();
                    // A null list is an empty page.
                    if (workersList == null){
                        workersList = new ArrayList<>();
                    }
                    mList.addAll(workersList);
                    updateListView(true,listResult.isIsnext());
                }else {
                    updateListView(false,false);
                    baseShowToast(obj.getErrmsg());
                }
                // Runs after both kinds of reply so the pull-to-refresh spinner never stays on
                // after a response.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(this, paramsJson, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh),
                successListener, false);
    }

    @Override
    public void onRefresh() {
        // The list is emptied before reloading so the first page replaces the old rows instead of
        // following them.
        mList.clear();
        refreshList();
    }
}
