/*
 * Shows the service-management screen as two swipeable tabs, each holding a ServerFragment created
 * with the UP or DOWN tag. initView wraps the fragments and their titles in MyFraPagerAdapter.
 * TabLayout.setupWithViewPager then builds one tab per page and keeps tab and page selection in
 * step.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.fragment.ServerFragment;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务管理
 */
public class ProductManagerActivity extends BaseActivity {

    /**
     * Tags passed to ServerFragment.newInstance to pick which service list a tab holds; UP feeds
     * the first tab, DOWN the second.
     */
    public static final String UP = "UP";
    public static final String DOWN = "DOWN";

    private ScrollAbleViewPager mViewPager;
    private TabLayout mTabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_product_manager);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ScrollAbleViewPager) findViewById(R.id.viewpager);
    }

    private void initView() {
        // List order sets tab order: listed services first, then delisted ones.
        List<MyFragmentBean> fragmentList = new ArrayList<>();
        fragmentList.add(new MyFragmentBean(ServerFragment.newInstance(UP), "已上架服务"));
        fragmentList.add(new MyFragmentBean(ServerFragment.newInstance(DOWN), "已下架服务"));
        MyFraPagerAdapter viewPagerAdapter = new MyFraPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(viewPagerAdapter);
        // Must follow setAdapter so setupWithViewPager can read the adapter's pages and titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {

    }
}
