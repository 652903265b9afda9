/*
 * Lists booking orders page by page and lets the user pick one as the current order. Pages come
 * from getList, reached through BaseListActivity's getData, and each page is appended to mList,
 * the adapter's backing list. Pull-to-refresh and the "intent_refresh_yy_order_list" local
 * broadcast both clear mList and reload it. Picking an item stores its order id and customer in
 * shared preferences, broadcasts "intent_refresh_cart_customer" with the id and closes the screen.
 */
package com.zalmeto.zfxp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.BookItemEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderBookListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.solletor.common_util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

    private OrderBookListAdapter mAdapter;
    /**
     * The adapter shares this list, so adding or clearing here changes what it shows once it is
     * notified.
     */
    private List<BookItemEntity> mList;

    private DigitalListView mLv;
    private CusSwipeRefreshLayout mSwipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this.getTitle().toString());
        setContentView(R.layout.activity_book);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_book, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_create:
                startActivity(new Intent(this, CreateBookOrderActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    }

    private void findViews() {
        mLv = (DigitalListView) findViewById(R.id.lv);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    private void initView() {
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new OrderBookListAdapter(this, mList, new OrderBookListAdapter.ItemContentClick() {
            @Override
            public void goOrder(int position) {
                // position indexes mList directly, because the adapter was built on the same list.
                String orderId = mList.get(position).getOrder_id();
                String customer = mList.get(position).getName();
                // Both values are saved before the broadcast, so anything that reads these keys
                // after receiving it sees the new choice.
                SharePreferenceUtil.setValue(BookActivity.this, "share_preference_select_order_id", orderId);
                SharePreferenceUtil.setValue(BookActivity.this, "share_preference_select_customer", customer);
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent("intent_refresh_cart_customer");
                intent.putExtra("intent_order_id", orderId);
                mLocalBroadcastManager.sendBroadcast(intent);
                BookActivity.this.finish();
            }
        });
        // Passing true turns on paging for the list view.
        initList(mLv, mAdapter, true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_refresh_yy_order_list");
        // Registered on the local manager here and unregistered from it in onDestroy.
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void getDataFunction(int pageNum, int pageSize) {
        getList(pageNum, pageSize);
    }

    @Override
    protected void listItemClick(int position) {

    }

    private void getList(final int pageNum, final int pageSize) {
        JSONObject params = mRequestFactory.newOrderYyListRequest(baseGetToken(), pageNum, pageSize, "");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ListResult<BookItemEntity>> entityResult = mGsonHelper.fromJsonArray(response, BookItemEntity.class);
                if (entityResult.getErrcode() == 0) {
                    List<BookItemEntity> list = entityResult.getData().getList();
                    // A success with no list counts as an empty page, so updateListView still
                    // runs.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    mList.addAll(list);
                    // isIsnext tells the list whether another page can be loaded.
                    updateListView(true, entityResult.getData().isIsnext());
                } else {
                    // A failure reports no data and no next page to the list.
                    updateListView(false, false);
                    baseShowToast(entityResult.getErrmsg());
                }
                // Runs after both branches, so the refresh spinner is turned off whenever a
                // response is parsed.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // The list's error listener is given the swipe layout, so the error path has access to the
        // refresh indicator.
        mNetWorkHelper.requestNetWork(this, params, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("intent_refresh_yy_order_list")) {
                BookActivity.this.onRefresh();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Clearing before refreshList keeps reloaded pages from being appended after the old rows.
        mList.clear();
        refreshList();
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
