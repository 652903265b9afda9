/*
 * Shows a paged, pull-to-refresh list of fans that can be narrowed by a keyword. The view is
 * inflated once and cached. findView then binds the refresh layout and list, and initView hands an
 * adapter over mList to the base list setup. Each page load runs from getDataFunction to getList,
 * whose callback appends the returned rows to mList and reports success, and whether more pages
 * exist, through updateListView.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.FensActivity;
import com.zalmeto.zfxp.entity.FensEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.FensListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopFensFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

	private View mView;

	private FensActivity mActivity;

	/**
	 * Keyword sent with every list request; only searchByKeyWords replaces it.
	 */
	private String mKeywords = "";

	private CusSwipeRefreshLayout mSwipeRefresh;

	private List<FensEntity> mList;

	private FensListAdapter mAdapter;

	private DigitalListView mLv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_fens, container, false);
			findView();
			initView();
		}
		// 检查View是否已经有parent，如果有，则将其从parent中删除，否则会抛出异常
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}


		return mView;
	}

	private void findView() {

		mSwipeRefresh = (CusSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);

		mLv = (DigitalListView) mView.findViewById(R.id.lv);
	}

	private void initView() {

		// The host must be a FensActivity, or this cast fails when the view is first created.
		mActivity = (FensActivity) getActivity();

		mSwipeRefresh.setOnRefreshListener(this);

		mList = new ArrayList<>();

		mAdapter = new FensListAdapter(getActivity(), mList, new FensListAdapter.ItemContentClick() {
			@Override
			public void phoneClick(String phone) {
				mActivity.callPhone(getActivity(), phone);
			}
		});

		initList(mLv, mAdapter, true);

	}

	@Override
	protected void listItemClick(int position) {

	}

	@Override
	protected void getDataFunction(int page, int pageSize) {
		getList(page, pageSize);
	}

	private void getList(int page, int pageSize) {

		JSONObject params = mRequestFactory.newFensListRequest(baseGetToken(), mKeywords, page, pageSize);

		NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
			@Override
			public void callBack(String response) {

				Result<ListResult<FensEntity>> result = mGsonHelper.fromJsonArray(response, FensEntity.class);

				if (result.getErrcode() == 0) {

					List<FensEntity> list =  result.getData().getList();
					// A null list from the server is treated as empty before appending.
					if (list == null) {
						list = new ArrayList<>();
					}
					mList.addAll(list);
					updateListView(true, result.getData().isIsnext());
				} else {
					// On a nonzero errcode the list is told the load failed with no further page,
					// and the server message is shown.
					updateListView(false, false);
					mBaseActivity.baseShowToast(result.getErrmsg());
				}

				// Runs in both branches so the pull-to-refresh spinner stops either way.
				mSwipeRefresh.setRefreshing(false);
			}
		};

		mNetWorkHelper.requestNetWork(getActivity(),
				params, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);

	}

	@Override
	public void onRefresh() {
		mList.clear();
		refreshList();
	}

	/**
	 * Stores the new keyword, drops the current rows and reloads. mList is created in initView, so
	 * this needs the view to have been created first.
	 */
	public void searchByKeyWords(String key) {
		mKeywords = key;
		mList.clear();
		refreshList();
	}
}
