/*
 * Shows one worker's details in three tabs, basic information, service record and customer
 * reviews, inside a pager linked to a TabLayout. Callers open it through actionStart, which puts
 * the worker id in the intent. initView copies that id into mWorkerId before building the tabs.
 * The fragments are created without arguments; the id stays on the activity and is read through
 * getWorkerId.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.fragment.WorkerBaseInfoFragment;
import com.zalmeto.zfxp.fragment.WorkerCusPraiseFragment;
import com.zalmeto.zfxp.fragment.WorkerServerDetailFragment;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

public class WorkerDetailActivity extends BaseActivity {
	public static final String WORKER_ID = "WORKER_ID";
	private String mWorkerId;
	private TabLayout mTabLayout;
	private ScrollAbleViewPager mViewPager;

	/**
	 * Preferred way to open this screen, because the id is stored under the WORKER_ID key that
	 * initView reads back.
	 */
	public static void actionStart(Activity activity, String workerId) {
		Intent intent = new Intent(activity, WorkerDetailActivity.class);
		intent.putExtra(WORKER_ID, workerId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentActivity(getTitle().toString());
		setContentView(R.layout.activity_worker_detail);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		findViews();
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	private void findViews() {
		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mViewPager = (ScrollAbleViewPager) findViewById(R.id.viewpager);
	}

	private void initView() {
		// getStringExtra returns null if the screen was started without the extra, so mWorkerId
		// can be null.
		mWorkerId = getIntent().getStringExtra(WORKER_ID);
		List<MyFragmentBean> list = new ArrayList<>();
		list.add(new MyFragmentBean(new WorkerBaseInfoFragment(), "基本信息"));
		list.add(new MyFragmentBean(new WorkerServerDetailFragment(), "服务情况"));
		// The list order sets the tab order: basic info, then service record, then reviews.
		list.add(new MyFragmentBean(new WorkerCusPraiseFragment(), "客户评价"));
		MyFraPagerAdapter myFraPagerAdapter = new MyFraPagerAdapter(getSupportFragmentManager(), list);
		mViewPager.setAdapter(myFraPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
	}

	/**
	 * Returns null until onCreate has run initView, and also when the intent carried no id.
	 */
	public String getWorkerId() {
		return mWorkerId;
	}
}
