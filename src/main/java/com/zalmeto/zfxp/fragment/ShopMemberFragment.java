/*
 * Lists shop members in a paged, pull-to-refresh list. A cached view is built once, an adapter
 * over mList is handed to the base list setup, and getDataFunction forwards each page request to
 * getList. The callback appends the decoded MemberEntity rows and calls updateListView with the
 * success flag and the server's next-page flag. Refresh and keyword search both empty mList before
 * calling refreshList.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.FensActivity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.MemberEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MemberListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopMemberFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

	private View mView;

	private FensActivity mActivity;

	/**
	 * Search keyword for every member request; it starts empty and changes only in
	 * searchByKeyWords.
	 */
	private String mKeywords = "";

	private CusSwipeRefreshLayout mSwipeRefresh;

	private List<MemberEntity> mList;

	private MemberListAdapter mAdapter;

	private DigitalListView mLv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, binding and setup run only on the first call; later calls reuse mView, so the
		// listeners and the adapter are not rebuilt.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_shop_member, container, false);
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

		// Phone taps in rows are routed through this FensActivity reference, so the host must be a
		// FensActivity.
		mActivity = (FensActivity) getActivity();

		mSwipeRefresh.setOnRefreshListener(this);

		mList = new ArrayList<>();

		mAdapter = new MemberListAdapter(getActivity(), mList, new MemberListAdapter.ItemContentClick() {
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

		// The request carries the token, the current keyword and the paging values, built by the
		// request factory.
		JSONObject params = mRequestFactory.newMemberListRequest(baseGetToken(), mKeywords, page, pageSize);

		NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
			@Override
			public void callBack(String response) {

				Result<ListResult<MemberEntity>> result = mGsonHelper.fromJsonArray(response, MemberEntity.class);

				// An errcode of 0 means success; the rows are appended and isIsnext is passed on
				// as the more-pages flag.
				if (result.getErrcode() == 0) {

					List<MemberEntity> list =  result.getData().getList();
					if (list == null) {
						list = new ArrayList<>();
					}
					mList.addAll(list);
					updateListView(true, result.getData().isIsnext());
				} else {
					updateListView(false, false);
					mBaseActivity.baseShowToast(result.getErrmsg());
				}

				mSwipeRefresh.setRefreshing(false);
			}
		};

		mNetWorkHelper.requestNetWork(getActivity(),
				params, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);

	}

	@Override
	public void onRefresh() {
		// Emptied first because the callback only appends.
		mList.clear();
		refreshList();
	}

	public void searchByKeyWords(String key) {
		mKeywords = key;
		mList.clear();
		refreshList();
	}
}
