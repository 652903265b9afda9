/*
 * Shows a worker's order history inside WorkerDetailActivity, filtered by a keyword and a start
 * and end date, with service-count and on-time-rate totals above the list. The view is built once
 * and reused. initView wires the date labels, the search box and pull-to-refresh, and each of them
 * ends in onRefresh. onRefresh reads the keyword, empties mList and asks the base list to reload,
 * which reaches getList through getDataFunction. getList sends the current filters with the page
 * numbers and appends each returned page to mList, the same list the adapter displays.
 */
package com.zalmeto.zfxp.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.activity.WorkerDetailActivity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.WorkerOrderEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.WorkerOrderListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkerServerDetailFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TextView.OnEditorActionListener {

    private DigitalListView mLv;
    private CusSwipeRefreshLayout mSwipeRefresh;

    private List<WorkerOrderEntity> mList;
    private WorkerOrderListAdapter mAdapter;


    private View mView;

    private EditText mInputContentEt;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mFinishRateTv;
    private TextView mServerTimesTv;

    private String mWorkerId;
    /**
     * These filters are sent with every request; the date filters stay empty until a date is
     * picked, even though the end label already shows today.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    /**
     * Today as yyyy-MM-dd, set once in initView; it is shown as the end label and used as the
     * picker's starting date when a label is empty.
     */
    private String mCurTime;
    private String mKeyWord = "";

    private WorkerDetailActivity mWorkerDetailActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only on the first call, so listeners, mList and the
        // adapter survive later calls.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_worker_server_info, container, false);
            findView();
            initView();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void findView() {
        mServerTimesTv = mView.findViewById(R.id.tv_server_times);
        mFinishRateTv = mView.findViewById(R.id.tv_finish_rate);
        mInputContentEt = mView.findViewById(R.id.et_input_content);
        mStartTimeTv = mView.findViewById(R.id.tv_start_data);
        mEndTimeTv = mView.findViewById(R.id.tv_end_data);
        mSwipeRefresh = mView.findViewById(R.id.swipe_container);
        mLv = mView.findViewById(R.id.lv);
    }

    private void initView() {
        // The host must be WorkerDetailActivity or this cast fails; the worker id used in every
        // request comes from it.
        mWorkerDetailActivity = (WorkerDetailActivity) getActivity();
        mWorkerId = mWorkerDetailActivity.getWorkerId();
        mStartTimeTv.setOnClickListener(this);
        mEndTimeTv.setOnClickListener(this);
        mInputContentEt.setOnEditorActionListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new WorkerOrderListAdapter(getActivity(), mList, new WorkerOrderListAdapter.ItemClickListener() {
            @Override
            public void picClick(int itemPosition, int picPosition) {

                // Opens the viewer on the picture list of the tapped detail entry, starting at
                // picPosition; the cast needs that list to be an ArrayList at runtime.
                PicReviewActivity.actionStart(getActivity(), (ArrayList<String>) mList.get(itemPosition).getWorker_detail().get(picPosition).getWork_pics(), picPosition, true);

            }
        });
        initList(mLv, mAdapter, true);

        mCurTime = getCurTime();
        mEndTimeTv.setText(mCurTime);
    }

    private String getCurTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    private void getList(int page, int pageSize) {
        JSONObject json = mRequestFactory.newWorkerOrderListRequest(baseGetToken(), mWorkerId, mKeyWord, mStartTime, mEndTime, page, pageSize);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String res) {
                Result<ListResult<WorkerOrderEntity>> result = mGsonHelper.fromJsonArray(res, WorkerOrderEntity.class);
                if (result.getErrcode() == 0) {
                    List<WorkerOrderEntity> list = result.getData().getList();
                    // A null list is an empty page, so updateListView and setRefreshing(false)
                    // still run.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Appends rather than replaces, so pages accumulate; onRefresh clears mList
                    // before a reload.
                    mList.addAll(list);

                    updateListView(true, result.getData().isIsnext());

                    mServerTimesTv.setText("服务次数：" + result.getData().getService_times() + "次");
                    mFinishRateTv.setText("按时完成率：" + result.getData().getDone_rate());
                } else {
                    updateListView(false, false);
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
                // Runs after both success and error responses, so the spinner stops once the
                // server answers.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // Network failures go to the list's error handler, which is bound to the swipe layout.
        mNetWorkHelper.requestNetWork(getActivity(), json, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    @Override
    protected void getDataFunction(int page, int pageSize) {
        getList(page, pageSize);
    }

    @Override
    protected void listItemClick(int position) {

    }

    @Override
    public void onRefresh() {
        // The keyword is read only here, so text typed in the box is not sent until a refresh or a
        // search action.
        mKeyWord = mInputContentEt.getText().toString();
        mList.clear();
        refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_data:
                showDatePickDialog(mStartTimeTv, true);
                break;
            case R.id.tv_end_data:
                // Both labels pass true, so picking either date copies both labels into the
                // filters and reloads.
                showDatePickDialog(mEndTimeTv, true);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onRefresh();
            return true;
        }
        return false;
    }

    private void showDatePickDialog(final TextView textView, final boolean isStartSearch) {
        String startTime = textView.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            startTime = mCurTime;
        }

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.MyAlertDialogStyle2, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Picker months are zero-based, hence the +1; the parts are not zero-padded, which
                // getDateValue still parses because it splits on the dash.
                String str = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                textView.setText(str);
                if (isStartSearch) {
                    mStartTime = mStartTimeTv.getText().toString();
                    mEndTime = mEndTimeTv.getText().toString();
                    onRefresh();
                }
            }
        }, getDateValue(startTime, 0), getDateValue(startTime, 1) - 1, getDateValue(startTime, 2));
        dialog.show();
    }

    /**
     * Splits a dash-separated date and returns one part as an int: index 0 is the year, 1 the
     * month and 2 the day. The text must have three numeric parts or parsing throws.
     */
    private int getDateValue(String date, int index) {
        String time[] = date.split("-");
        return Integer.valueOf(time[index]);
    }
}
