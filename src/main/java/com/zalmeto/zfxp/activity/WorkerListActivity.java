/*
 * Lets the user pick a worker from a paged server list and assign them to an order. actionStart
 * packs the order id, mode and filter values into the intent, and initView copies them into fields
 * that getList sends with every page request. When the all-worker flag is "1", worker types are
 * fetched into a grid of suggestion buttons shown in place of the list while the search view is
 * open. Searching, or tapping a type, hides the grid and calls onRefresh, which empties mList
 * before the base class reloads from the first page. Tapping a worker sends an order operation
 * chosen by mModel; on success the screen broadcasts an order-list refresh and closes.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.WorkerItemEntity;
import com.zalmeto.zfxp.entity.WorkerTypeEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.CheckerWorkerListAdapter;
import com.zalmeto.zfxp.ui.adapter.WorkerSearchGvBtn2Adapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.zalmeto.zfxp.util.MyCommonUtil;
import com.solletor.common_util.DialogUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WorkerListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{
    public static final String ORDER_ID = "ORDER_ID";//订单id
    public static final String MODEL = "MODEL";
    public static final String NEQ_WORKER_MODEL = "NEQ_WORKER_MODEL";
    public static final String STATUS = "STATUS";
    public static final String ALL_WORKER = "ALL_WORKER";
    public static final String ACTION = "ACTION";

    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private List<WorkerItemEntity> mList;
    private CheckerWorkerListAdapter mAdapter;

    private SearchView mSearchView;
    private String mKeyWord = "";
    private String mOrderId;
    /**
     * Defaults of "-1" here and below only hold until initView overwrites them from the intent
     * extras; mWorkerType is the exception, since it is set only by the suggestion grid and reset
     * to "-1" when suggestions are shown.
     */
    private String mModel = "-1";
    private String mNeqWorkerModel = "-1";
    private String mStatus = "-1";
    /**
     * "-1" is also the key given to the first, catch-all entry that getWorkerType puts at the head
     * of the type list.
     */
    private String mWorkerType = "-1";
    /**
     * Only "1" turns on the worker type suggestions, both their loading in initView and their
     * display in isShowSuggestLayout.
     */
    private String mAllWorker = "0";
    private ActionsEntity mActionsEntity;

    /**
     * Today's date as yyyy-MM-dd, taken once in initView and used as the date picker's start when
     * a date field is still empty.
     */
    private String mCurTime;
    private GridView mGridView;
    private WorkerSearchGvBtn2Adapter mKeyWordAdapter;
    private List<WorkerTypeEntity> mWorkerTypeList;
    private LinearLayout mSuggestLl;
    private LinearLayout mListLl;

    /**
     * actionsEntity travels as a Parcelable extra and is read back with getParcelableExtra in
     * onCreate, where its action name becomes the screen title.
     */
    public static void actionStart(Activity activity, String order_id, String model, String neq_worker_model, String status, String all_worker,
                                   ActionsEntity actionsEntity){
        Intent intent = new Intent(activity,WorkerListActivity.class);
        intent.putExtra(ORDER_ID,order_id);
        intent.putExtra(MODEL,model);
        intent.putExtra(NEQ_WORKER_MODEL,neq_worker_model);
        intent.putExtra(STATUS,status);
        intent.putExtra(ALL_WORKER,all_worker);
        intent.putExtra(ACTION,actionsEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_check_worker);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action entity is read only inside this branch, so without an action bar
            // mActionsEntity stays null.
            mActionsEntity = getIntent().getParcelableExtra(ACTION);
            actionBar.setTitle(mActionsEntity.getAction_name());
        }
        findViews();
        initView();
    }

    private void findViews(){
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.swipe_container);
        mLv = (DigitalListView) findViewById(R.id.lv);
        mGridView = (GridView) findViewById(R.id.gv);
        mSuggestLl = (LinearLayout) findViewById(R.id.ll_suggest);
        mListLl = (LinearLayout) findViewById(R.id.ll_list);
    }

    private void initView(){
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        mModel = getIntent().getStringExtra(MODEL);
        mNeqWorkerModel = getIntent().getStringExtra(NEQ_WORKER_MODEL);
        mAllWorker = getIntent().getStringExtra(ALL_WORKER);
        mStatus = getIntent().getStringExtra(STATUS);

        mWorkerTypeList = new ArrayList<>();
        mKeyWordAdapter = new WorkerSearchGvBtn2Adapter(this, mWorkerTypeList, new WorkerSearchGvBtn2Adapter.ItemClickListener() {
            @Override
            public void operate(int position) {
                // Passing false fills the search box without submitting, so onQueryTextSubmit does
                // not run; the tapped type's key becomes the filter and startSearch reloads with
                // it.
                mSearchView.setQuery(mWorkerTypeList.get(position).getValue(),false);
                mWorkerType = mWorkerTypeList.get(position).getKey();
                startSearch();
            }
        });
        mGridView.setAdapter(mKeyWordAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new CheckerWorkerListAdapter(this, mList);
        // The final true is handed to the base class along with the list view and adapter; its
        // effect is not decided in this class.
        initList(mLv, mAdapter, true);

        mCurTime = getCurTime();
        if ("1".equals(mAllWorker)){
            // Types are requested only once, here, and getWorkerType appends to mWorkerTypeList.
            getWorkerType();
        }
    }

    private String getCurTime(){
        // The pattern must stay year-month-day separated by "-", because getDateValue splits on
        // "-" and reads the fields at indexes 0, 1 and 2.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate	=	new Date(System.currentTimeMillis());//获取当前时间
        return	formatter.format(curDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_worker_search,menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        // A large maximum width lets the expanded search view take most of the action bar instead
        // of its default narrow width.
        mSearchView.setMaxWidth(1500);
        mSearchView.setQueryHint("请输入搜索内容");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String str = mSearchView.getQuery().toString();
                // An empty query only shows a toast and keeps the old keyword and results; a
                // non-empty one becomes mKeyWord and restarts paging.
                if (TextUtils.isEmpty(str)){
                    baseShowToast(R.string.input_can_not_null);
                }else {
                    mKeyWord = str;
                    startSearch();
                }
                // Returning true marks the submit as handled, so SearchView does not fire its own
                // search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box brings back the suggestions and, through isShowSuggestLayout,
                // also resets the keyword and type filters.
                if (TextUtils.isEmpty(newText)){
                    isShowSuggestLayout(true);
                }
                return true;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                isShowSuggestLayout(false);
                // Returning false lets SearchView carry out its normal close after the list is
                // shown again.
                return false;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowSuggestLayout(true);
            }
        });
        return true;
    }

    /**
     * Same validation and search as a submit from the keyboard, for the separate search button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                String str = mSearchView.getQuery().toString();
                if (TextUtils.isEmpty(str)){
                    baseShowToast(R.string.input_can_not_null);
                }else {
                    mKeyWord = str;
                    startSearch();
                }
                break;
        }
    }

    private void startSearch(){
        // The list is made visible before onRefresh so the reloaded page is seen, not the
        // suggestion grid.
        isShowSuggestLayout(false);
        onRefresh();
    }

    private void isShowSuggestLayout(boolean isShow){
        if (isShow){
            if ("1".equals(mAllWorker)){
                mSuggestLl.setVisibility(View.VISIBLE);
                mListLl.setVisibility(View.GONE);
            }
            // The filters are cleared even when the all-worker flag is not "1" and the grid stays
            // hidden, so opening search always drops the previous keyword and type.
            mKeyWord = "";
            mWorkerType = "-1";
        }else {
            mSuggestLl.setVisibility(View.GONE);
            mListLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void getDataFunction(int pageIndex,int currentPageSize) {
        getList(pageIndex,currentPageSize);
    }

    @Override
    protected void listItemClick(final int position) {
        switch (mModel){
            case "-1":
                View view = getLayoutInflater().inflate(R.layout.layout_dialog_worker_array_work,null);
                FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl_worker_in_worker);
                TextView tvWorkDesc = (TextView) view.findViewById(R.id.tv_work_desc);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                final EditText etGoingToWorkDescGr = (EditText) view.findViewById(R.id.et_input_content);
                final TextView tvStartTimeGr = (TextView) view.findViewById(R.id.tv_start_data);
                final TextView tvEndTimeGr = (TextView) view.findViewById(R.id.tv_end_data);

                WorkerItemEntity entity = mList.get(position);
                // A worker flagged with in_worker 1 already has a task, so its current task name
                // and time span are shown above the new task form.
                if (entity.getIn_worker() == 1){
                    fl.setVisibility(View.VISIBLE);
                    tvWorkDesc.setText("工作描述：" + entity.getWorker_detail().getTask_name());
                    tvTime.setText("时间：" + entity.getWorker_detail().getStart_time() + "-" + entity.getWorker_detail().getEnd_time());
                }else {
                    fl.setVisibility(View.GONE);
                }
                tvStartTimeGr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // false keeps the list from reloading when a task date is picked; it only
                        // fills the field.
                        showDatePickDialog(tvStartTimeGr, false);
                    }
                });
                tvEndTimeGr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePickDialog(tvEndTimeGr, false);
                    }
                });
                new AlertDialog.Builder(this)
                        .setView(view)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String des = etGoingToWorkDescGr.getText().toString();
                                String startTime = tvStartTimeGr.getText().toString();
                                String endTime = tvEndTimeGr.getText().toString();
                                // The description and both dates are required; if any is empty
                                // only a toast is shown and no request is sent.
                                if (TextUtils.isEmpty(des) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
                                    baseShowToast("输入不能为空");
                                }else {
                                    // The tapped worker's id, the description and both dates are
                                    // packed into one JSON value and sent with the "add_worker"
                                    // action for this order.
                                    orderOperate(mOrderId,"add_worker", MyCommonUtil.workerParamsToJson(mList.get(position).getWorker_id(),null,des,startTime,endTime));
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            // Modes "1" and "2" ask for a confirmation and then send only the worker id, with
            // "add_view_worker" or "set_supervisor" as the action.
            case "1":
                DialogUtil.showConfirmDialog(this, "提示",
                        "是否安排该考察员进行该任务？", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        },"确认",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderOperate(mOrderId,"add_view_worker", MyCommonUtil.workerParamsToJson(mList.get(position).getWorker_id(), null, null, null, null));
                            }
                        });
                break;
            case "2":
                DialogUtil.showConfirmDialog(this, "提示",
                        "是否安排该监理进行该任务？", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        },"确认",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderOperate(mOrderId,"set_supervisor", MyCommonUtil.workerParamsToJson(mList.get(position).getWorker_id(),null,null,null,null));
                            }
                        });
                break;
        }
    }

    /**
     * The reply is read as JSON with errcode, errmsg and a data object whose keys are type ids and
     * whose values are display names. Each pair becomes one grid button in iteration order, then a
     * "-1" entry is inserted at index 0 so the catch-all button comes first. A data object with
     * two pairs thus yields three buttons. Parse errors are only logged, leaving the list as it
     * was.
     */
    private void getWorkerType() {
        JSONObject paramsJson = mRequestFactory.newGetWorkerTypeRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int errcode = jo.getInt("errcode");
                    String errmsg = jo.getString("errmsg");
                    if (errcode == 0) {
                        JSONObject data = jo.getJSONObject("data");
                        Iterator<String> iterator = data.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = data.getString(key);
                            WorkerTypeEntity typeEntity = new WorkerTypeEntity();
                            typeEntity.setKey(key);
                            typeEntity.setValue(value);
                            mWorkerTypeList.add(typeEntity);
                        }
                        WorkerTypeEntity entity = new WorkerTypeEntity();
                        entity.setKey("-1");
                        entity.setValue("全部");
                        mWorkerTypeList.add(0,entity);
                        mKeyWordAdapter.notifyDataSetChanged();
                    } else {
                        baseShowToast(errmsg);
                    }
                } catch (Exception e) {
                    baseShowLog(e.toString());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, paramsJson, mErrorListener, successListener, true);
    }

    /**
     * On errcode 0 a local broadcast with the action "ACTION_REFRESH_ORDER_LIST" tells any
     * registered receivers that the order changed, and the screen finishes; otherwise the server's
     * errmsg is shown and the screen stays open.
     */
    private void orderOperate(String orderID, String action, String value) {
        JSONObject paramsJson = mRequestFactory.newOrderOperateRequest(baseGetToken(),orderID, action, value);
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String result) {
                Result resultEntity = mGsonHelper.fromJson(result, Result.class);
                if (resultEntity.getErrcode() == 0){
                    Intent intent = new Intent("ACTION_REFRESH_ORDER_LIST");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    finish();
                }else {
                    baseShowToast(resultEntity.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, paramsJson, mErrorListener,successListener,true);
    }

    /**
     * Sends the mode, keyword, page index and size, and the status, type and all-worker filters
     * held in the fields, so any change to them applies from the next request.
     */
    private void getList(final int pageIndex, int currentPageSize) {
        JSONObject paramsJson = mRequestFactory.newWorkerListRequest(baseGetToken(),mModel,mKeyWord, "1", pageIndex, currentPageSize, "", "", mNeqWorkerModel, mStatus, mWorkerType, mAllWorker);
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String result) {
                Result<ListResult<WorkerItemEntity>> obj = mGsonHelper.fromJsonArray(result, WorkerItemEntity.class);
                if (obj.getErrcode() == 0){
                    ListResult<WorkerItemEntity> listResult = obj.getData();
                    List<WorkerItemEntity> workersList = listResult.getList();
                    // A null list is an empty page.
                    if (workersList == null){
                        workersList = new ArrayList<>();
                    }
                    // Pages are appended, so mList grows across pages until onRefresh clears it;
                    // isnext tells updateListView whether more pages can be requested.
                    mList.addAll(workersList);
                    updateListView(true,listResult.isIsnext());
                }else {
                    updateListView(false,false);
                    baseShowToast(obj.getErrmsg());
                }
                // The refresh spinner is stopped on both success and server-error replies; network
                // failures go to the error handler, which is given the same swipe layout.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(this, paramsJson, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh),
                successListener, false);
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the reload replace the list; without it the first page would be
        // appended after the old rows.
        mList.clear();
        refreshList();
    }

    /**
     * Opens a date picker starting at the field's current date, or today when the field is empty.
     * It writes the picked date back to the field. With isRefresh true, picking a date also reloads the
     * list.
     */
    private void showDatePickDialog(final TextView tvGr, final boolean isRefresh){
        String timeStr = tvGr.getText().toString();
        if (TextUtils.isEmpty(timeStr)){
            timeStr = mCurTime;
        }
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.MyAlertDialogStyle2,
                new DatePickerDialog.OnDateSetListener() {
                    public	void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, so one is added before writing; no
                        // zero padding is added, which getDateValue accepts because
                        // Integer.valueOf parses "3" and "03" alike.
                        tvGr.setText(year + "" + "-" + (month + 1) + "-" + dayOfMonth);
                        if (isRefresh){
                            onRefresh();
                        }
                    }
                }, getDateValue(timeStr, 0), getDateValue(timeStr, 1)-1, getDateValue(timeStr, 2));
        dialog.show();
    }

    /**
     * Returns field index of a "-" separated date string as an int; with fewer fields than
     * index+1, or non-digits, the array access or parse throws.
     */
    private int getDateValue(String time,int index){
        String[] timeStr = time.split("-");
        return Integer.valueOf(timeStr[index]);
    }

}
