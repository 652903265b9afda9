/*
 * Lists the workers of one model, given through newInstance, in a pull-to-refresh list, and
 * handles the row actions the adapter reports. onRefresh clears mList and has the base list
 * reload, which calls getList through getDataFunction; each returned page is appended to mList,
 * which the adapter shows. Tapping a row opens that worker's detail screen. The phone action dials
 * through the host activity. The operate action toggles the worker's status on the server and
 * reloads the whole list on success.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.HomeActivity;
import com.zalmeto.zfxp.activity.WorkerDetailActivity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.WorkerItemEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.WorkerListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkerSonFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, WorkerListAdapter.ItemContentClick {

    public static final String ARG = "ARG";

    private View mView;
    private DigitalListView mLv;

    private WorkerListAdapter mAdapter;
    private List<WorkerItemEntity> mList;

    private String mWorkerModel;

    private CusSwipeRefreshLayout mSwipeRefresh;

    /**
     * The model string is kept in the fragment arguments under ARG, which Android restores when it
     * re-creates the fragment; initView reads it back from there.
     */
    public static WorkerSonFragment newInstance(String arg) {
        Bundle args = new Bundle();

        args.putString(ARG, arg);

        WorkerSonFragment fragment = new WorkerSonFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; later calls reuse the same view, detaching it from its old parent first
        // because a view can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_worker_son, container, false);
            findView();
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void findView() {
        mSwipeRefresh = mView.findViewById(R.id.swipe_container);
        mLv = mView.findViewById(R.id.lv);
    }

    private void initView() {
        // getArguments must be set here, so the fragment is expected to be created through
        // newInstance.
        mWorkerModel = getArguments().getString(ARG);
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new WorkerListAdapter(getActivity(), mList, this);
        initList(mLv, mAdapter, true);
    }

    @Override
    protected void getDataFunction(int page, int pageSize) {
        getList(page, pageSize);
    }

    @Override
    protected void listItemClick(int position) {
        // position indexes mList directly, so it must match the adapter's row order.
        WorkerDetailActivity.actionStart(getActivity(), mList.get(position).getWorker_id());
    }


    private void getList(int page, int pageSize) {
        // Only the token, the model and the paging values vary; every other filter argument is a
        // fixed literal.
        JSONObject json = mRequestFactory.newWorkerListRequest(baseGetToken(), mWorkerModel, "", "0", page,
                pageSize, "", "", "-1", "-1", "-1", "0");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String res) {
                Result<ListResult<WorkerItemEntity>> result = mGsonHelper.fromJsonArray(res, WorkerItemEntity.class);
                if (result.getErrcode() == 0) {
                    List<WorkerItemEntity> list = result.getData().getList();
                    // A null list is an empty page, so updateListView and setRefreshing(false)
                    // still run.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Pages accumulate here; onRefresh clears mList before a reload.
                    mList.addAll(list);

                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), json, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    @Override
    public void operate(int position) {
        // Toggles between "1" and "2"; any other current status keeps the default "1".
        String status = "1";

        switch (mList.get(position).getStatus()) {
            case "1":
                status = "2";
                break;
            case "2":
                status = "1";
                break;
        }

        // The row is not changed locally; the list is reloaded after the server accepts the
        // change.
        changeWorkerStatus(mList.get(position).getWorker_id(), status);
    }

    /**
     * The host must be HomeActivity for the cast in this method to succeed.
     */
    @Override
    public void phoneClick(String phone) {
        ((HomeActivity)getActivity()).callPhone(getActivity(), phone);
    }

    @Override
    public void onRefresh() {
        mList.clear();
        refreshList();
    }

    /**
     * 改变工人的状态
     */
    private void changeWorkerStatus(String workerId, final String status) {
        // On success the whole list is reloaded via onRefresh; on error only a toast is shown, and
        // the rows keep their old status.
        final JSONObject json = mRequestFactory.newChangeWorkerStatusRequest(baseGetToken(), workerId, status);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String res) {
                Result result = mGsonHelper.fromJson(res, Result.class);
                if (result.getErrcode() == 0) {
                    onRefresh();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), json, mErrorListener, callBack, true);
    }

}
