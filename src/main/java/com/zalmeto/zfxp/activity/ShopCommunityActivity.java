/*
 * Shows a paged, pull-to-refresh list of articles, where the user can open pictures, open an
 * article's discussion, like an article, or start publishing a new one. BaseListActivity drives
 * paging by calling getDataFunction, which sends a list request and appends each returned page to
 * mList, the same list the adapter draws from. onRefresh empties mList and then asks the base
 * class to reload. A local broadcast with the action ACTION_REFRESH_COMMUNITY_LIST triggers the
 * same refresh; its receiver is registered in initView and unregistered in onDestroy.
 */
package com.zalmeto.zfxp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ArticleType4Entity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.ArticleType4Adapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopCommunityActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {
	private CusSwipeRefreshLayout mSwipeRefresh;
	private DigitalListView mLv;
	/**
	 * Backing list that mAdapter holds by reference: pages are appended to it and a refresh clears
	 * it. It has to be changed in place; a new list would not be seen by the adapter.
	 */
	private List<ArticleType4Entity> mList;
	private ArticleType4Adapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentActivity(getTitle().toString());
		setContentView(R.layout.activity_worker_community);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// findViews must run before initView, because initView wires listeners and the adapter
		// onto these views.
		findViews();
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_master_community, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item ) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.menu_publish) {
			Intent intent = new Intent(this, PublishArticleActivity.class);
			// Starts publishing with request code 2, then still falls through to the superclass
			// call below.
			startActivityForResult(intent, 2);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

	}

	private void findViews() {
		mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.swipe_container );
		mLv = (DigitalListView) findViewById(R.id.lv );
	}

	private void initView() {
		mSwipeRefresh.setOnRefreshListener(this);
		mList = new ArrayList<>();
		mAdapter = new ArticleType4Adapter(this, mList, new ArticleType4Adapter.ItemContentClick() {
			@Override
			public void picClick(int position, int index) {
				// Passes the tapped image index so the viewer opens on that picture. The cast
				// needs getPics() to return an ArrayList at runtime.
				PicReviewActivity.actionStart(ShopCommunityActivity.this, (ArrayList<String>) mList.get(position).getPics(), index, true);
			}

			@Override
			public void discussClick(int position ) {
				ArticleDiscussActivity.actionStart(ShopCommunityActivity.this, mList.get(position ).getId());
			}

			@Override
			public void likeClick(int position ) {
				// Only acts when is_like is not "1", so tapping an already liked article again
				// does nothing. TextUtils.equals treats a null value as not liked.
				if (!TextUtils.equals(mList.get(position ).getIs_like(), "1")) {
					//没点赞然后点赞
					articleLike(mList.get(position ).getId());
					// The count changes on screen right after the request is sent, without waiting
					// for the reply: a like count of "7" becomes "8" and is_like becomes "1". The
					// adapter then redraws. The request callback only shows an error message.
					int likeNum = Integer.valueOf(mList.get(position ).getLike());
					likeNum++;
					mList.get(position ).setLike(String.valueOf(likeNum));
					mList.get(position ).setIs_like("1");
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mLv.setIsAdapterScrollView(true);
		initList(mLv, mAdapter, true);

		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Broadcast senders must use exactly this action string to trigger a refresh.
		intentFilter.addAction("ACTION_REFRESH_COMMUNITY_LIST");
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Sends a like for one article with the current token. A reply whose errcode is not 0 shows
	 * errmsg; a success is silent.
	 */
	private void articleLike(String articleId) {
		JSONObject jsonObject = mRequestFactory.articleLikeRequest(baseGetToken(), articleId);
		NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
			@Override
			public void callBack(String str) {
				Result<String> result = mGsonHelper.fromJson(str, Result.class);
				if (result.getErrcode() != 0) {
					baseShowToast(result.getErrmsg());
				}
			}
		};
		mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
	}

	@Override
	void listItemClick(int position) {

	}

	@Override
	void getDataFunction(int page, int pageSize) {
		// Called by the base list logic with the page to load and the page size.
		getList(page, pageSize);
	}

	private void getList(int page, int pageSize) {
		JSONObject jsonObject = mRequestFactory.getArticleListRequest(baseGetToken(), "", "4", "-1",
				"1", page, pageSize);
		NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
			@Override
			public void callBack(String str) {
				Result<ListResult<ArticleType4Entity>> result = mGsonHelper.fromJsonArray(str, ArticleType4Entity.class);
				if (result.getErrcode() == 0) {
					List<ArticleType4Entity> list = result.getData().getList();
					// A null list from the server counts as an empty page, so addAll still works
					// and the load is still reported as successful.
					if (list == null) {
						list = new ArrayList<>();
					}
					mList.addAll(list);
					// isIsnext tells the base list whether another page can be requested.
					updateListView(true, result.getData().isIsnext());
				} else {
					// On error the base list is told the load failed and that no next page exists.
					updateListView(false, false);
					baseShowToast(result.getErrmsg());
				}
				// Runs on both branches, so the refresh spinner stops whether the load succeeded
				// or not.
				mSwipeRefresh.setRefreshing(false);
			}
		};
		mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "ACTION_REFRESH_COMMUNITY_LIST":
					// A refresh broadcast takes the same path as a pull gesture.
					onRefresh();
					break;
			}
		}
	};
	@Override
	public void onRefresh() {
		// Clearing first makes the reload replace the old items, because getList only appends.
		mList.clear();
		refreshList();
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, so no broadcast can call onRefresh on a destroyed
		// screen.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
