/*
 * Lists customers' reviews of one worker, a page at a time, with an optional star filter. The
 * worker id comes from the hosting WorkerDetailActivity. BasePraiseFragment drives paging through
 * initList, refreshList and updateListView, and supplies the star labels in mStarArray. This class
 * answers getDataFunction by requesting a page for the current star value and appending it to
 * mList, which the adapter shares. Choosing a star or pulling to refresh clears mList before
 * reloading, so pages never mix filters.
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
import com.zalmeto.zfxp.activity.WorkerDetailActivity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.ShopPraiseEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.ShopPraiseListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.solletor.common_util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkerCusPraiseFragment extends BasePraiseFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    private RelativeLayout mSelectStarRl;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private TextView mCurStarTv;
    private DigitalListView mLv;

    private List<ShopPraiseEntity> mList;
    private ShopPraiseListAdapter mAdapter;


    private String mWorkerId;
    /**
     * Sent to the server as a string. -1 requests every review; 1 to 5 restrict the results to
     * that star count.
     */
    private int mCurStar = -1;  //-1 代表全部

    private WorkerDetailActivity mWorkerDetailActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        // Prepares the empty layout that showEmptyLayout reveals when the worker has no reviews at
        // all.
        initEmptyView(mView);
    }

    private void initView() {
        mWorkerDetailActivity = (WorkerDetailActivity) getActivity();

        mWorkerId = mWorkerDetailActivity.getWorkerId();

        mSelectStarRl.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        getTotalList(WORKER, mView);

        // The adapter keeps this same list instance, so appending to mList and then calling
        // updateListView is enough to show new rows.
        mList = new ArrayList<>();
        mAdapter = new ShopPraiseListAdapter(getActivity(), mList, new ShopPraiseListAdapter.ItemContentClick() {
            @Override
            public void phoneClick(String phoneNumber) {
                WorkerDetailActivity activity = (WorkerDetailActivity) getActivity();
                activity.callPhone(getActivity(), phoneNumber);
            }
        });

        initList(mLv, mAdapter, true);
    }


    @Override
    protected void getDataFunction(int page, int pageSize) {
        getList(page, pageSize);
    }

    private void getList(int page, int pageSize) {
        JSONObject jsonObject = mRequestFactory.newWorkerPraiseCusListRequest(baseGetToken(),
                mWorkerId, String.valueOf(mCurStar), "", page, pageSize);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ListResult<ShopPraiseEntity>> result = mGsonHelper.fromJsonArray(response, ShopPraiseEntity.class);
                if (0 == result.getErrcode()) {
                    // The empty layout is shown only for the unfiltered query with a total of "0".
                    // When a star filter matches nothing, the result goes through the normal list
                    // path and shows an empty list instead.
                    if ("-1".equals(String.valueOf(mCurStar))) {
                        if ("0".equals(result.getData().getTotal())) {
                            showEmptyLayout();
                            return;
                        }
                    }

                    List<ShopPraiseEntity> list = result.getData().getList();
                    // A null list is treated as empty so that addAll does not throw.
                    if (null == list) {
                        list = new ArrayList<>();
                    }
                    mList.addAll(list);
                    // isIsnext tells the base class whether another page can be loaded.
                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // The list's error handler is given the swipe layout, and its return value serves as the
        // error listener. This lets network failures stop the refresh spinner too.
        mNetWorkHelper.requestNetWork(getActivity(), jsonObject,
                mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_select_star:
                DialogUtil.showListDialog(getActivity(), mStarArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mCurStarTv.setText(mStarArray[i]);
                        // Dialog index 0 means all reviews. Any other index i maps to 6 - i stars,
                        // so index 1 is 5 stars and index 5 is 1 star.
                        if (0 == i) {
                            mCurStar = -1;
                        } else {
                            mCurStar = 6 - i;
                        }
                        onRefresh();
                    }
                });
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Old rows are cleared first; without this, the reloaded first page would be appended
        // after the previous results.
        mList.clear();
        refreshList();
    }

    @Override
    protected void listItemClick(int position) {

    }
}
