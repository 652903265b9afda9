/*
 * Searches orders by customer-name keyword, service category and date range, and shows the results
 * as a paged list that can be refreshed by swiping. A panel of category buttons is loaded once
 * from the server and shows in place of the list until a search starts. Typing, a category tap or
 * a date pick fills the shared filter fields mKeyWord, mCateId, mStartTime and mEndTime. onRefresh
 * then clears the list so the base list class reloads it through getDataFunction. Row buttons
 * route each order by its status to a confirm request, the detail screen or a cancel-reason
 * dialog, and a successful operation refreshes the list.
 */
package com.zalmeto.zfxp.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.OrderEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.ServiceCateEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderListAdapter;
import com.zalmeto.zfxp.ui.adapter.OrderSearchGvBtnAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.zalmeto.zfxp.util.DialogUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the swipe-refresh callback and the adapter's row callbacks (operate,
 * phoneClick), so this same instance is passed as listener to the layout and to the adapter.
 */
public class OrderSearchActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener, OrderListAdapter.ItemContentClick {

    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private LinearLayout mSuggestLl, mListLl;
    private GridView mGridView;
    private TextView mStartTimeTv, mEndTimeTv;
    private SearchView mSearchView;

    private List<ServiceCateEntity> mKeyWordList;
    private List<OrderEntity> mList;
    private OrderSearchGvBtnAdapter mKeyWordAdapter;
    private OrderListAdapter mAdapter;

    /**
     * All three start as empty strings, so the first requests carry no keyword or dates; mEndTime
     * stays empty until a date is picked, even though the end view shows today's date.
     */
    private String mStartTime = "", mEndTime = "", mKeyWord = "";
    private String mCurTime;
    /**
     * isShowSuggestLayout puts -1 back when the suggestion panel returns; a category button
     * replaces it with that category's id.
     */
    private String mCateId = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_order_search);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews() {
        mGridView = (GridView) findViewById(R.id.gv);
        mSuggestLl = (LinearLayout) findViewById(R.id.ll_suggest);
        mListLl = (LinearLayout) findViewById(R.id.ll_list);
        mStartTimeTv = (TextView) findViewById(R.id.tv_start_data);
        mEndTimeTv = (TextView) findViewById(R.id.tv_end_data);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.swipe_container);
        mLv = (DigitalListView) findViewById(R.id.lv);
    }

    private void initView() {
        // Also kept as the picker's fallback date for any date view whose text is empty.
        mCurTime = getCurTime();
        mEndTimeTv.setText(mCurTime);
        // Loads the category buttons once; the grid has no adapter until that reply succeeds.
        getServiceCate("-1", "0");
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new OrderListAdapter(OrderSearchActivity.this, mList, OrderSearchActivity.this);
        initList(mLv, mAdapter, false);
    }

    private String getCurTime() {
        // Formats as yyyy-MM-dd, the shape getDateValue splits on '-' to seed the date picker.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return sdf.format(curDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_worker_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Expands the field at once instead of showing only the icon; the large max width lets it
        // take the whole action bar.
        mSearchView.onActionViewExpanded();
        mSearchView.setMaxWidth(1500);
        mSearchView.setQueryHint("请输入客户名称");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true in both branches tells the SearchView the submit was handled, so
                // it skips its default submit action.
                String keyWord = mSearchView.getQuery().toString();

                if (TextUtils.isEmpty(keyWord)) {
                    baseShowToast(R.string.input_can_not_null);
                    return true;
                }
                mKeyWord = keyWord;
                startSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the field brings back the suggestion panel, which also drops the
                // keyword and category filters.
                if (TextUtils.isEmpty(newText)) {
                    isShowSuggestLayout(true);
                }
                return true;
            }
        });
        // Focus on the field shows the suggestion panel and resets the filters, so a new search
        // starts with no keyword or category.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//恢复搜索框
                    isShowSuggestLayout(true);
                }
            }
        });
        return true;
    }

    /**
     * true shows suggestions and resets mCateId to -1 and mKeyWord to empty; false only swaps
     * visibility and keeps the filters.
     */
    private void isShowSuggestLayout(boolean isShow) {
        if (isShow) {
            mSuggestLl.setVisibility(View.VISIBLE);
            mListLl.setVisibility(View.GONE);
            mCateId = "-1";//不是关键字搜索
            mKeyWord = "";
        } else {
            mSuggestLl.setVisibility(View.GONE);
            mListLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Same empty check as a keyboard submit, so the button and the keyboard action
                // behave alike.
                String keyWord = mSearchView.getQuery().toString();

                if (TextUtils.isEmpty(keyWord)) {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                mKeyWord = keyWord;
                startSearch();
                break;
            // Both date views pass true, so a picked date at once reruns the search with the texts
            // of both views.
            case R.id.tv_start_data:
                showDatePickDialog(mStartTimeTv, true);
                break;
            case R.id.tv_end_data:
                showDatePickDialog(mEndTimeTv, true);
                break;
        }
    }

    /**
     * Swaps the panels directly, leaving the filters untouched before onRefresh reloads.
     */
    private void startSearch() {
        mSuggestLl.setVisibility(View.GONE);
        mListLl.setVisibility(View.VISIBLE);
        onRefresh();
    }


    @Override
    protected void getDataFunction(int page, int rows) {
        getList(page, rows);
    }

    @Override
    protected void listItemClick(int pos) {
        // A plain row tap opens the detail screen with the flag set to false; operate passes true.
        OrderDetailActivity.actionStart(OrderSearchActivity.this, mList.get(pos).getOrder_id(), mList.get(pos).getOrder_status(), false);
    }

    private void getList(final int page, int rows) {
        JSONObject object = mRequestFactory.newGetOrderListRequest(baseGetToken(), "-1", mKeyWord, mStartTime, mEndTime, mCateId, page, rows);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String result) {
                // On success the page is appended to mList, so a new search must clear the list
                // first, as onRefresh does. A null list counts as an empty page, and isIsnext
                // tells the base list whether more pages exist.
                Result<ListResult<OrderEntity>> res = mGsonHelper.fromJsonArray(result, OrderEntity.class);
                if (res.getErrcode() == 0) {
                    List<OrderEntity> list = res.getData().getList();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    mList.addAll(list);
                    updateListView(true, res.getData().isIsnext());
                } else {
                    // Failure reports no further pages and shows the server's message.
                    updateListView(false, false);
                    baseShowToast(res.getErrmsg());
                }
                // Stops the spinner after either outcome.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(this, object, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    @Override
    public void operate(final int pos) {
        // Routes by the order_status string. Status 0 asks for confirmation and then sends
        // confirm_order. Statuses 50, 100, 110, 120, 130 and 140 open the detail screen with the
        // flag true. Every other status, including an unknown one, opens the cancel-reason dialog.
        switch (mList.get(pos).getOrder_status()) {
            case "0":
                DialogUtil.showConfirmDialog(this,
                        "提示",
                        "确认进行该操作吗？",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            // The cancel button only closes the dialog.
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        },
                        "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The order is looked up again by pos when the user confirms.
                                orderOperate(mList.get(pos).getOrder_id(), "confirm_order", "");
                            }
                        });
                break;
            case "50":
            case "110":
            case "120":
            case "100":
            case "130":
            case "140":
                OrderDetailActivity.actionStart(this, mList.get(pos).getOrder_id(), mList.get(pos).getOrder_status(), true);
                break;
            default:
                cancelOrderDialog(mList.get(pos).getOrder_id());
                break;
        }
    }

    @Override
    public void phoneClick(String phone) {
        this.callPhone(this, phone);
    }

    @Override
    public void onRefresh() {
        // getList appends, so each reload starts from an empty list; refreshList in the base class
        // then requests the pages again.
        mList.clear();
        refreshList();
    }

    private void getServiceCate(final String cateId, final String searchType) {
        JSONObject object = mRequestFactory.newGetServiceCateRequest(baseGetToken(), cateId, searchType);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String result) {
                // Each successful reply builds a fresh list and adapter, replacing the grid's old
                // ones.
                ArrayResult<ServiceCateEntity> res = mGsonHelper.fromJsonArrayToList(result, ServiceCateEntity.class);
                if (res.getErrcode() == 0) {
                    mKeyWordList = new ArrayList<>();
                    mKeyWordList.addAll(res.getData());
                    mKeyWordAdapter = new OrderSearchGvBtnAdapter(OrderSearchActivity.this, mKeyWordList, new OrderSearchGvBtnAdapter.ItemClickListener() {
                        @Override
                        public void operate(int pos) {
                            // A tap sets the category filter and writes the category name into the
                            // field without submitting. onQueryTextSubmit therefore does not run,
                            // mKeyWord keeps its value, and then the search starts.
                            mCateId = mKeyWordList.get(pos).getCat_id();
                            mSearchView.setQuery(mKeyWordList.get(pos).getCat_name(), false);
                            startSearch();
                        }
                    });
                    mGridView.setAdapter(mKeyWordAdapter);
                } else {
                    baseShowToast(res.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, object, mErrorListener, callBack, false);
    }

    private void showDatePickDialog(final TextView textView, final boolean isStartSearch) {
        // Seeds the picker from the view's own text, or from today's date when the text is empty.
        String curDate = textView.getText().toString();
        if (TextUtils.isEmpty(curDate)) {
            curDate = mCurTime;
        }
        // The initial month is reduced by 1 to match the picker's 0-based months.
        DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.MyAlertDialogStyle2, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's months are 0-based, hence month + 1. Parts are not zero-padded, so
                // month index 2 and day 5 give year-3-5, which getDateValue still splits
                // correctly.
                textView.setText(year + "-" + (month + 1) + "-" + day);
                if (isStartSearch) {
                    // Both filters are re-read from the views, so picking one date also sends
                    // whatever the other view shows.
                    mStartTime = mStartTimeTv.getText().toString();
                    mEndTime = mEndTimeTv.getText().toString();
                    onRefresh();
                }
            }
        }, getDateValue(curDate, 0), getDateValue(curDate, 1) - 1, getDateValue(curDate, 2));
        dateDialog.show();
    }

    private int getDateValue(String curDate, int index) {
        // Index 0, 1 and 2 select year, month and day; text without three '-' parts or with
        // non-digits throws.
        return Integer.valueOf(curDate.split("-")[index]);
    }

    /**
     * Each dialog starts it at 0, its preselected reason; a tap on a reason changes it.
     */
    int mCancelOrderIndex = -1;

    /**
     * Sends cancel_order with the chosen reason wrapped as a JSON object under "reason", passed as
     * the operate_obj string.
     */
    protected void cancelOrderDialog(final String orderId) {
        // 与对话框默认选中项保持一致
        mCancelOrderIndex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择取消订单的原因");
        // Item 0 is preselected, matching the reset above; each tap stores the tapped index.
        builder.setSingleChoiceItems(Constants.ORDER_CANCEL_REASON, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                mCancelOrderIndex = i;
            }
        });
        builder.setNegativeButton("不取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确认取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCancelOrderIndex != -1) {
                    // The index comes from the same array shown as choices, or is the preset 0, so
                    // it stays within Constants.ORDER_CANCEL_REASON.
                    String reason = Constants.ORDER_CANCEL_REASON[mCancelOrderIndex];
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("reason", reason);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    orderOperate(orderId, "cancel_order", jsonObject.toString());
                }
            }
        });
        builder.show();
    }

    //订单操作
    private void orderOperate(String orderId, String operate, String operate_obj) {
        // Shared by confirm and cancel; success reloads the list so the new status shows, and
        // failure shows the server's message.
        JSONObject object = mRequestFactory.newOrderOperateRequest(baseGetToken(), orderId, operate, operate_obj);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String result) {
                Result res = mGsonHelper.fromJson(result, Result.class);
                if (res.getErrcode() == 0) {
                    onRefresh();
                } else {
                    baseShowToast(res.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, object, mErrorListener, callBack, true);
    }
}
