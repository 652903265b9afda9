/*
 * Shows a paged, pull-to-refresh list of shop reviews that can be filtered by star rating. The
 * first onCreateView inflates and caches the view, binds the widgets, and sets up the list through
 * the base class with an adapter over mList. Each page request goes from getDataFunction to
 * getList, which sends the current star filter with the page and page size. Its callback appends
 * the results to mList and reports back through updateListView. Choosing a rating in the dialog or
 * pulling to refresh clears mList and calls refreshList.
 */
package com.zalmeto.zfxp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.zalmeto.zfxp.entity.ShopPraiseEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.ShopPraiseListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.solletor.common_util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopAppraiseFragment extends BasePraiseFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private View mView;
	
	// 当前选中星星数
	private int mCurStar = -1;

	// 当前选中星星数TV
	private TextView mCurStarTv;

	// 点击选择星星数
	private RelativeLayout mSelectStarRl;

	private CusSwipeRefreshLayout mSwipeRefresh;

	private ShopPraiseListAdapter mAdapter;

	private DigitalListView mLv;

	private List<ShopPraiseEntity> mList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_appraise, container,
					false);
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

		mCurStarTv = (TextView) mView.findViewById(R.id.tv_cur_star);

		mSelectStarRl = (RelativeLayout) mView
				.findViewById(R.id.rl_select_star);

		mSwipeRefresh = (CusSwipeRefreshLayout) mView
				.findViewById(R.id.swipe_container);

		mLv = (DigitalListView) mView.findViewById(R.id.lv);
		
		initEmptyView(mView);
	}

	private void initView() {

		mSelectStarRl.setOnClickListener(this);
		
		mSwipeRefresh.setOnRefreshListener(this);
		
		getTotalList(SHOP, mView);

		mList = new ArrayList<>();

		// Phone taps go to the host activity, which must be a ServerAppraiseActivity for the cast
		// inside the callback to succeed.
		mAdapter = new ShopPraiseListAdapter(getActivity(), mList,
				new ShopPraiseListAdapter.ItemContentClick() {
					@Override
					public void phoneClick(String phone) {
						((ServerAppraiseActivity) getActivity()).callPhone(
								getActivity(), phone);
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

		JSONObject params = mRequestFactory.newShopPraiseListRequest(baseGetToken(), mCurStar + "", "", page, pageSize);

		NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
			@Override
			public void callBack(String response) {
				Result<ListResult<ShopPraiseEntity>> result = mGsonHelper.fromJsonArray(response,
						ShopPraiseEntity.class);

				if (result.getErrcode() == 0) {

					// 空布局处理
					if ("-1".equals(mCurStar + "")
							&& "0".equals(result.getData().getTotal())) {
						showEmptyLayout();
						return;
					}

					List<ShopPraiseEntity> list = result.getData().getList();
					// A missing list is treated as empty so addAll never receives null.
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

		mNetWorkHelper.requestNetWork(getActivity(), params,
				mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh),
				callBack, false);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select_star:
			DialogUtil.showListDialog(getActivity(),
					mStarArray, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							mCurStarTv.setText(mStarArray[which]);
							// Maps the dialog position to a star count as 6 - which, so position 1
							// gives 5 stars and position 5 gives 1; position 0 clears the filter.
							if (which == 0) { // 全部
								mCurStar = -1;
							} else {
								mCurStar = 6 - which;
							}
							
							onRefresh();
						}
					});
			break;
		}
	}

	@Override
	public void onRefresh() {

		// Clears the accumulated rows first, because getList only appends to mList.
		mList.clear();
		refreshList();
	}
}
