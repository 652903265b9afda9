/*
 * Hosts two tabs, a withdraw page and a withdrawal record page, in a pager linked to a TabLayout.
 * initView builds the fragment and title pairs and hands them to MyFraPagerAdapter; the TabLayout
 * then takes its tab titles from that adapter.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.fragment.WithDrawFragment;
import com.zalmeto.zfxp.fragment.WithDrawRecordFragment;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

public class WithDrawActivity extends BaseGetVerCodeActivity {
	private TabLayout mTabLayout;
	private ScrollAbleViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentActivity(getTitle().toString());
		setContentView(R.layout.activity_withdraw);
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
		List<MyFragmentBean> list = new ArrayList<>();
		// The order in this list sets the tab order: index 0 is the withdraw page, index 1 is the
		// records page.
		list.add(new MyFragmentBean(new WithDrawFragment(), "提现"));
		list.add(new MyFragmentBean(new WithDrawRecordFragment(), "提现记录"));
		MyFraPagerAdapter myFraPagerAdapter = new MyFraPagerAdapter(getSupportFragmentManager(), list);
		mViewPager.setAdapter(myFraPagerAdapter);
		// Called after setAdapter, so the tabs are built from the pages and titles already set.
		mTabLayout.setupWithViewPager(mViewPager);
	}
}
