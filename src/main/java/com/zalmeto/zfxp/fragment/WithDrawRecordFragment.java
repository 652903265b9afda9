/*
 * Pull-to-refresh list of the user's withdrawal records, loaded one page at a time. The base list
 * class decides when to load and which page, and calls getDataFunction, which sends the request
 * through getList. Each successful page is appended to mList, the same list object the adapter was
 * given, and updateListView is told whether another page exists. A refresh clears mList before the
 * paging restarts, so old rows are not kept.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.WithDrawEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.WithDrawListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WithDrawRecordFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private WithDrawListAdapter mAdapter;
    /**
     * Shared with mAdapter, which was built with this same list object. All changes go through
     * addAll and clear on this list.
     */
    private List<WithDrawEntity> mList;

    public WithDrawRecordFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_with_draw_record, container, false);
            findView();
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mSwipeRefresh = (CusSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mLv = (DigitalListView) mView.findViewById(R.id.lv);
    }

    private void initView() {
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new WithDrawListAdapter(getActivity(), mList);
        // Passing true to the base class's list setup starts the paged loading that later calls
        // getDataFunction.
        initList(mLv, mAdapter, true);
    }
    @Override
    protected void getDataFunction(int page, int pageSize) {
        getList(page, pageSize);
    }

    /**
     * 获取提现记录
     */
    private void getList(int page, int pageSize) {
        String token = baseGetToken();
        JSONObject requestParams = mRequestFactory.newGetWithDrawListRequest(token, page, pageSize);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ListResult<WithDrawEntity>> result = mGsonHelper.fromJsonArray(response, WithDrawEntity.class);
                if (0 == result.getErrcode()) {
                    List<WithDrawEntity> list = result.getData().getList();
                    // A null list is an empty page, so updateListView and setRefreshing(false)
                    // still run.
                    if (null == list) {
                        list = new ArrayList<>();
                    }
                    // Pages are appended rather than replaced, so rows from earlier pages stay
                    // above the new ones.
                    mList.addAll(list);
                    // isIsnext tells the base class whether to request another page.
                    updateListView(true,result.getData().isIsnext());
                } else {
                    // A non-zero errcode is reported as a failed load with no further page, and
                    // the server's message is shown.
                    updateListView(false,false);
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // Network-level failures go to the list view's error handler instead of this callback. It
        // is bound to mSwipeRefresh.
        mNetWorkHelper.requestNetWork(getActivity(), requestParams, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    @Override
    public void onRefresh() {
        // Clearing comes first, because getList appends, so the refreshed first page would
        // otherwise follow the old rows.
        mList.clear();
        refreshList();
    }

    @Override
    protected void listItemClick(int position) {

    }
}
