/*
 * Pull-to-refresh, paged list of worker appraisals that can be filtered by star rating. The base
 * class draws the summary header through getTotalList(WORKER, ...), drives paging through
 * getDataFunction, and shows the empty layout. Pages are appended to mList, which the adapter
 * shares. Picking a rating in the dialog updates mCurStar and restarts the list through onRefresh,
 * and the next requests send that rating. A phone tap inside a row is passed to the host
 * activity's callPhone, so the host must be a ServerAppraiseActivity.
 */
package com.zalmeto.zfxp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.ServerAppraiseActivity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.WorkerPraiseEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.WorkerPraiseListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.solletor.common_util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkerAppraiseFragment extends BasePraiseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    private DigitalListView mLv;
    private WorkerPraiseListAdapter mAdapter;
    private List<WorkerPraiseEntity> mList;
    private TextView mCurStarTv;
    private RelativeLayout mSelectStarRl;
    /**
     * Star filter sent with each request. -1 means every rating, and 1 to 5 come from the picker
     * dialog.
     */
    private int mCurStar = -1;
    private CusSwipeRefreshLayout mSwipeRefresh;

    public WorkerAppraiseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_appraise, container, false);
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
        mCurStarTv = (TextView) mView.findViewById(R.id.tv_cur_star);
        mSelectStarRl = (RelativeLayout) mView.findViewById(R.id.rl_select_star);
        mSwipeRefresh = (CusSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mLv = (DigitalListView) mView.findViewById(R.id.lv);
        // Empty-view setup must run before any response arrives, because getList may call
        // showEmptyLayout.
        initEmptyView(mView);

    }

    private void initView() {
        mSelectStarRl.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        // The summary header is requested separately from the paged list, and only once, when the
        // view is first built.
        getTotalList(WORKER, mView);
        mList = new ArrayList<>();
        // The cast only works when the host activity is a ServerAppraiseActivity, and it is
        // evaluated on each phone tap.
        mAdapter = new WorkerPraiseListAdapter(getActivity(), mList,new WorkerPraiseListAdapter.ItemContentClick() {
            @Override
            public void phoneClick(String phone) {
                ((ServerAppraiseActivity)getActivity()).callPhone(getActivity(),phone);
            }
        });
        initList(mLv, mAdapter, true);
    }

    @Override
    protected void getDataFunction(int page, int pageSize) {
        getList(page, pageSize);
    }

    /**
     * 获取技工评价列表
     */
    private void getList(int page, int pageSize) {
        String token = baseGetToken();
        // mCurStar is sent as text, so -1 goes as "-1" and a 4-star filter as "4". The other
        // filter arguments are fixed at "-1" and "".
        JSONObject requestParams = mRequestFactory.newWorkerPraiseListRequest(token, "-1", String.valueOf(mCurStar), "", page, pageSize);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ListResult<WorkerPraiseEntity>> result = mGsonHelper.fromJsonArray(response, WorkerPraiseEntity.class);
                if (0 == result.getErrcode()) {
                    // An empty-state check that runs only with no star filter and a total of "0".
                    // It shows the empty layout and returns early, which skips updateListView and
                    // setRefreshing(false). With a star filter set, an empty result simply adds no
                    // rows.
                    if ("-1".equals(String.valueOf(mCurStar)) && "0".equals(result.getData().getTotal())) {
                        showEmptyLayout();
                        return;
                    }
                    List<WorkerPraiseEntity> list = result.getData().getList();
                    if (null == list) {
                        list = new ArrayList<>();
                    }
                    // Pages are appended, so onRefresh must clear mList before the list is
                    // restarted.
                    mList.addAll(list);
                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // Network-level failures are handled by the list view's error handler, which is bound to
        // mSwipeRefresh, not by this callback.
        mNetWorkHelper.requestNetWork(getActivity(), requestParams, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }


    @Override
    protected void listItemClick(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_star:
                DialogUtil.showListDialog(getActivity(), mStarArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCurStarTv.setText(mStarArray[which]);
                        // The first dialog item means all ratings (-1). Later items count down
                        // from five stars: which 1 maps to 5, which 2 to 4, and which 5 to 1.
                        if (0 == which) {
                            mCurStar = -1;
                        } else {
                            mCurStar = 6 - which;
                        }
                        // Restarting through onRefresh clears the rows from the old filter before
                        // the first page for the new rating is loaded.
                        onRefresh();
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh() {
        // getList appends, so without this clear the first refreshed page would be added after the
        // old rows.
        mList.clear();
        refreshList();
    }
}
