/*
 * Lets the user find workers either by tapping a worker-model entry from the local system
 * dictionary or by typing into the action-bar SearchView. Both paths set the filter fields
 * mWorkerModel and mKeyWord and call startSearch, which swaps the suggestion panel for the result
 * list and calls onRefresh to clear mList and reload. getList reads the filters when each request
 * is built and appends each returned page to mList. Focusing or clearing the search box returns to
 * the suggestion panel and resets both filters, and a row action toggles a worker's status on the
 * server before reloading.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.entity.WorkerItemEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.WorkerListAdapter;
import com.zalmeto.zfxp.ui.adapter.WorkerSearchGvBtnAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkerSearchActivity extends BaseListActivity implements SwipeRefreshLayout
        .OnRefreshListener, WorkerListAdapter.ItemContentClick {

    /**
     * Grid adapter over mKeyWordList; a tap reports the tapped position back to the listener
     * below.
     */
    private WorkerSearchGvBtnAdapter mKeyWordAdapter;
    private GridView mGridView;
    private LinearLayout mSuggestLl;
    private LinearLayout mListLl;
    private DigitalListView mLv;
    private List<WorkerItemEntity> mList;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private WorkerListAdapter mAdapter;
    private SystemDictDBDao mSystemDictDBDao;
    /**
     * Dictionary entries under the WORKER_MODEL code; grid positions index straight into this
     * list.
     */
    private List<SystemDictEntity.DictValueBean> mKeyWordList;
    private SearchView mSearchView;
    /**
     * Text filter sent as the search keyword; it is reset to empty whenever the suggestion panel
     * is shown.
     */
    private String mKeyWord = "";
    /**
     * Worker-model filter; starts as WORKER_MODEL_ALL ("-1") and returns to it whenever the
     * suggestion panel is shown.
     */
    private String mWorkerModel = Constants.WORKER_MODEL_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_worker_search);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // findViews must run before initView, because initView sets adapters and listeners on the
        // views it looks up.
        findViews();
        initView();
    }

    private void findViews() {
        mGridView = (GridView) findViewById(R.id.gv);
        mSuggestLl = (LinearLayout) findViewById(R.id.ll_suggest);
        mListLl = (LinearLayout) findViewById(R.id.ll_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.swipe_container);
        mLv = (DigitalListView) findViewById(R.id.lv);
    }

    private void initView() {
        mSystemDictDBDao = SystemDictDBDao.getInstance(this);

        mKeyWordList = mSystemDictDBDao.getListByDictCode(Constants.WORKER_MODEL);
        mKeyWordAdapter = new WorkerSearchGvBtnAdapter(this, mKeyWordList, new
                WorkerSearchGvBtnAdapter.ItemClickListener() {
                    @Override
                    public void operate(int position) {
                        // A grid tap filters by the entry's key and writes its display name into
                        // the box without submitting, so the submit path does not run and mKeyWord
                        // keeps its current value.
                        mWorkerModel = mKeyWordList.get(position).getDitct_value_key();
                        mSearchView.setQuery(mKeyWordList.get(position).getDitct_value_name(),
                                false);
                        startSearch();
                    }
                });
        mGridView.setAdapter(mKeyWordAdapter);

        mSwipeRefresh.setOnRefreshListener(this);
        // mList is the same object handed to the adapter, so later clear and addAll calls change
        // what the list shows.
        mList = new ArrayList<>();
        mAdapter = new WorkerListAdapter(this, mList, this);
        initList(mLv, mAdapter, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_worker_search, menu);
        final MenuItem itemSearch = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(itemSearch);

        // Opens the SearchView already expanded rather than as an icon, and the large max width
        // lets it fill the action bar.
        mSearchView.onActionViewExpanded();
        mSearchView.setMaxWidth(1500);
        mSearchView.setQueryHint("请输入搜索内容");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Reads the box's own text and refuses to search on empty input, showing a toast
                // instead.
                String searchText = mSearchView.getQuery().toString();
                if (TextUtils.isEmpty(searchText)) {
                    baseShowToast(R.string.input_can_not_null);
                } else {
                    mKeyWord = searchText;
                    startSearch();
                }
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box brings back the suggestion panel and drops both filters;
                // non-empty edits do nothing until a submit.
                if (TextUtils.isEmpty(newText)) {
                    isShowSuggestLayout(true);
                }
                return true;
            }
        });
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    //获得焦点
                    isShowSuggestLayout(true);
                }
            }
        });
        return true;
    }

    /**
     * true shows the suggestion grid, hides the results and resets mKeyWord to "" and mWorkerModel
     * to WORKER_MODEL_ALL; false only swaps visibility and keeps the filters.
     */
    private void isShowSuggestLayout(boolean isShow) {
        if (isShow) {
            mSuggestLl.setVisibility(View.VISIBLE);
            mListLl.setVisibility(View.GONE);
            mKeyWord = "";
            mWorkerModel = Constants.WORKER_MODEL_ALL;
        } else {
            mSuggestLl.setVisibility(View.GONE);
            mListLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Same empty check and search path as submitting from the keyboard.
                String searchText = mSearchView.getQuery().toString();
                if (TextUtils.isEmpty(searchText)) {
                    baseShowToast(R.string.input_can_not_null);
                } else {
                    mKeyWord = searchText;
                    startSearch();
                }
                break;
        }
    }

    /**
     * Swaps the panels directly rather than through isShowSuggestLayout(false); neither path
     * touches the filters.
     */
    private void startSearch() {
        mSuggestLl.setVisibility(View.GONE);
        mListLl.setVisibility(View.VISIBLE);
        //开始请求搜索接口
        onRefresh();
    }

    @Override
    protected void getDataFunction(int startIndex, int limit) {
        getList(startIndex, limit);
    }

    @Override
    protected void listItemClick(int position) {
        // position indexes mList, so it must match the rows the adapter currently shows.
        WorkerDetailActivity.actionStart(this, mList.get(position).getWorker_id());
    }

    private void getList(int page, int limit) {
        // The filters are read here, so one changed before onRefresh applies to every page loaded
        // after it.
        JSONObject jsonObject = mRequestFactory.newWorkerListRequest(baseGetToken(), mWorkerModel,
                mKeyWord, "0", page, limit, "", "", "-1", "-1", "-1", "0");
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            public void callBack(String result) {
                Result<ListResult<WorkerItemEntity>> bean = mGsonHelper.fromJsonArray(result,
                        WorkerItemEntity.class);
                if (bean.getErrcode() == 0) {
                    List<WorkerItemEntity> list = bean.getData().getList();
                    // A success reply without a list is treated as an empty page, so addAll cannot
                    // throw.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    mList.addAll(list);
                    // Reports success and whether the reply says another page exists (isIsnext).
                    updateListView(true, bean.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    baseShowToast(bean.getErrmsg());
                }
                // Stops the pull-to-refresh spinner after both success and error replies.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // The error handler is tied to mSwipeRefresh so that a failed request can also end the
        // spinner.
        mNetWorkHelper.requestNetWork(this, jsonObject, mLv.mBaseErrorResponse
                .setSwipeRefreshLayout(mSwipeRefresh), responseCallBack, false);
    }

    @Override
    public void operate(int position) {
        String statusTo = "";
        // Toggles between two statuses: "1" becomes "2", "2" becomes "1", and any other value,
        // such as "0", is sent as "1".
        switch (mList.get(position).getStatus()) {
            case "1":
                statusTo = "2";
                break;
            case "2":
                statusTo = "1";
                break;
            default:
                statusTo = "1";
                break;
        }
        changeWorkerStatus(mList.get(position).getWorker_id(), statusTo);
    }

    @Override
    public void phoneClick(String phone) {
        callPhone(this, phone);
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the reload start from an empty list instead of appending to stale
        // rows.
        mList.clear();
        refreshList();
    }

    private void changeWorkerStatus(String workerId, String status) {
        JSONObject jsonObject = mRequestFactory.newChangeWorkerStatusRequest(baseGetToken(),
                workerId, status);
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            public void callBack(String result) {
                Result<String> bean = mGsonHelper.fromJson(result, Result.class);
                if (bean.getErrcode() == 0) {
                    // Reloads the whole list from the start so that the row shows the status
                    // stored on the server.
                    onRefresh();
                } else {
                    baseShowToast(bean.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, responseCallBack, true);
    }
}
